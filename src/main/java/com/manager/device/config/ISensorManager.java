/*
 * Declares, per device id and channel, queries of lens focal lengths and the current lens, zoom
 * and lens switching, the X and Y offset lists, and release of the implementation's resources.
 */
package com.manager.device.config;

import java.util.ArrayList;

/**
 * Multi-lens cameras: focal lengths, current lens per stream, zoom.
 */
public interface ISensorManager {
    ArrayList<Float> getOffsetX(String devId);

    ArrayList<Float> getOffsetY(String devId);

    void release();

    void getSensorFL(String devId, int channelId);

    void getSensor(String devId, int sensor, int channelId);

    void setScale(String devId, float scale, int channelId);

    void setScaleTimesSwitch(String devId, int sensor, float scaleOri, float scale, int channelId, int sync);

    void switchSensor(String devId, int sensor, int streamType, int channelId);
}
