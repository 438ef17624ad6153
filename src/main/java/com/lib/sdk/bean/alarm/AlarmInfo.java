package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One alarm a device raised, as the push client hands it over
 * ({"ID", "SerialNumber", "Event", "StartTime", "Channel"}).
 */
public class AlarmInfo {
    private String id;
    private String sn;
    private String event;
    private String startTime;
    private int channel;

    /** False when the text is not an alarm. */
    public boolean onParse(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            // Event is the one key required; missing strings stay null.
            if (obj == null || obj.getString("Event") == null) {
                return false;
            }
            // Fields are set only after the check passes, so a rejected text leaves the previous
            // alarm's values in place.
            id = obj.getString("ID");
            sn = obj.getString("SerialNumber");
            event = obj.getString("Event");
            startTime = obj.getString("StartTime");
            // 0 both for channel 0 and for a missing Channel key.
            channel = obj.getIntValue("Channel");
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    /** The alarm type (XMPushManager.TYPE_*), which XMPushManager.getAlarmName turns into text. */
    public String getEvent() {
        return event;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getChannel() {
        return channel;
    }
}
