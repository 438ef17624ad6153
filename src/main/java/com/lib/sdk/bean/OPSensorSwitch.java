/*
 * Lens-switch command body whose two ints fastjson writes as "Sensor" and "StreamType" through the
 * annotated accessors; both stay 0 when not set.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Switch a stream to a lens (OPSensorSwitch).
 */
public class OPSensorSwitch {
    private int sensor;
    private int streamType;

    @JSONField(name = "Sensor")
    public int getSensor() {
        return sensor;
    }

    @JSONField(name = "Sensor")
    public void setSensor(int sensor) {
        this.sensor = sensor;
    }

    @JSONField(name = "StreamType")
    public int getStreamType() {
        return streamType;
    }

    @JSONField(name = "StreamType")
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
