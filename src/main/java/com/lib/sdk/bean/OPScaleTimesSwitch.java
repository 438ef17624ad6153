/*
 * Zoom command body for fastjson. Each getter and setter pair is bound to a capitalised key such
 * as "TimesOri", so the JSON uses these keys rather than the Java property names.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Zoom a stream from TimesOri to Times (OPScaleTimesSwitch); StreamSync 1 zooms the other streams with it.
 */
public class OPScaleTimesSwitch {
    private int streamType;
    /**
     * Zoom factors are floats, so fractional steps such as 1.5 can be sent.
     */
    private float timesOri;
    private float times;
    /**
     * Defaults to 0 when unset, so the other streams are not zoomed unless it is set to 1.
     */
    private int streamSync;

    @JSONField(name = "StreamType")
    public int getStreamType() {
        return streamType;
    }

    @JSONField(name = "StreamType")
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @JSONField(name = "TimesOri")
    public float getTimesOri() {
        return timesOri;
    }

    @JSONField(name = "TimesOri")
    public void setTimesOri(float timesOri) {
        this.timesOri = timesOri;
    }

    @JSONField(name = "Times")
    public float getTimes() {
        return times;
    }

    @JSONField(name = "Times")
    public void setTimes(float times) {
        this.times = times;
    }

    @JSONField(name = "StreamSync")
    public int getStreamSync() {
        return streamSync;
    }

    @JSONField(name = "StreamSync")
    public void setStreamSync(int streamSync) {
        this.streamSync = streamSync;
    }
}
