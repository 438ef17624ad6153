/*
 * Parses a record's start and end text once, in the constructor, into Calendars in the phone's
 * default time zone, then derives seconds of day and length from them. A malformed time makes the
 * package-private constructor throw ParseException, which CloudMediaFilesBean.parseJson catches.
 */
package com.lib.sdk.bean.cloudmedia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One cloud record: channel, start and end ("yyyy-MM-dd HH:mm:ss", the device's local time).
 */
public class CloudMediaFileInfoBean {
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final int chn;
    private final String startTime;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    CloudMediaFileInfoBean(int chn, String startTime, String endTime) throws ParseException {
        this.chn = chn;
        this.startTime = startTime;
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        start.setTime(format.parse(startTime));
        end.setTime(format.parse(endTime));
    }

    public int getChn() {
        return chn;
    }

    public String getStartTime() {
        return startTime;
    }

    /** Start, seconds since midnight of its day. */
    public long getStartTimes() {
        return secondsOfDay(start);
    }

    /** End, seconds since midnight of its day. */
    public long getEndTimes() {
        return secondsOfDay(end);
    }

    /** Length in seconds. */
    public long getFileTimeLong() {
        // Uses absolute milliseconds, so a record that crosses midnight keeps its true length.
        // From 23:59:50 to 00:00:10 this gives 20, while getEndTimes gives 10, below getStartTimes
        // at 86390.
        return (end.getTimeInMillis() - start.getTimeInMillis()) / 1000;
    }

    private static long secondsOfDay(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    @Override
    public String toString() {
        return "chn " + chn + " " + startTime + " " + getFileTimeLong() + "s";
    }
}
