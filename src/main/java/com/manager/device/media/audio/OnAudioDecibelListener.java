package com.manager.device.media.audio;

/**
 * The level of each recorded talk frame, in dB.
 */
public interface OnAudioDecibelListener {
    /**
     * Called once for each recorded frame.
     */
    void onVolume(double db);
}
