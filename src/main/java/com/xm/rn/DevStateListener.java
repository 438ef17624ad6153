package com.xm.rn;

/**
 * Callback that receives the sleep state pushed over MQTT.
 */
public interface DevStateListener {
    /// Called when a device reports a new sleep state.
    void onDevStateChanged(String devId, String state);
}
