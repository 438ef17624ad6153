package com.manager.device.config.shadow;

/**
 * Results from the device shadow service (the cloud's copy of what each device last reported).
 */
public interface OnDevShadowManagerListener {
    /**
     * Link and unlink results name the device; a dropped link does not.
     */
    void onLinkShadow(String devId, int result);

    void onLinkShadowDisconnect();

    /** json is {"data": {key: value}} for the keys asked; null on failure, with the error in errorId. */
    void onDevShadowConfigResult(String devId, String json, int errorId);

    /**
     * errorId tells why a set failed.
     */
    void onSetDevShadowConfigResult(String devId, boolean success, int errorId);

    void onUnLinkShadow(String devId, int result);
}
