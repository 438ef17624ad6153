/*
 * Reply bean that fastjson fills through the annotated setters, mapping "Sensor", "StreamType" and
 * "Times" onto the fields.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A stream's current lens (OPSensorGet reply): lens index, stream and zoom.
 */
public class SensorInfoBean {
    private int sensor;
    private int streamType;
    /**
     * A float, matching the Times zoom factor sent in OPScaleTimesSwitch. It stays 0 when the
     * reply omits it, as the ints do.
     */
    private float times;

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

    @JSONField(name = "Times")
    public float getTimes() {
        return times;
    }

    @JSONField(name = "Times")
    public void setTimes(float times) {
        this.times = times;
    }
}
