package com.dramero.scalable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeClip {

    private long startTime;
    private long endTime;
    private List<Long> dayTimestamps;

    /**
     * Shared across all clips and never reset, so these track the earliest start and latest end of
     * every clip ever built.
     */
    private static long minStartTime = Long.MAX_VALUE;
    private static long maxEndTime = -1;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Long> getDayTimestamps() {
        return dayTimestamps;
    }


    public TimeClip(long startTime, long endTime) {

        dayTimestamps = new ArrayList<>();

        this.startTime = startTime;
        this.endTime = endTime;

        if (startTime < minStartTime) {
            minStartTime = startTime;
        }

        if (endTime > maxEndTime) {
            maxEndTime = endTime;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Formatting to the date and appending midnight, then parsing, gives the local-time start
        // of that day; both formatters use the default time zone.
        String startTimeStr = simpleDateFormat.format(startTime) + " 00:00:00";
        String endTimeStr = simpleDateFormat.format(endTime) + " 00:00:00";

        Date sDate = null;

        try {
            sDate = simpleDateFormat2.parse(startTimeStr);
            Date eDate = simpleDateFormat2.parse(endTimeStr);

            long t1 = sDate.getTime();
            long t2 = eDate.getTime();

            long temp = t1;
            long tempB = -1;

            // one timestamp per day, from the start day's midnight through the end day's midnight
            while (temp <= t2) {

                tempB = temp + 86400000;
                dayTimestamps.add(temp);
                temp = tempB;
            }


        } catch (ParseException e) {
            // On a parse failure the list may be empty or partial, but the start and end times are
            // still set.
            e.printStackTrace();
        }

    }
}
