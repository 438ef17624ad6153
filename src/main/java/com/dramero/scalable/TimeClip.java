/*
 * Holds a time range in epoch milliseconds and, when built, lists the local-midnight timestamp of
 * each calendar day the range touches. Each construction also widens a static earliest start and
 * latest end shared by all clips, which nothing here resets.
 */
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
     * These start at the extremes so that the first clip's values replace them.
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

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Formatting to yyyy-MM-dd and reparsing with 00:00:00 cuts each time down to midnight of
        // its day in the default time zone.
        String startTimeStr = dateFormat.format(startTime) + " 00:00:00";
        String endTimeStr = dateFormat.format(endTime) + " 00:00:00";

        Date startDay = null;

        try {
            startDay = dateTimeFormat.parse(startTimeStr);
            Date endDay = dateTimeFormat.parse(endTimeStr);

            long day = startDay.getTime();
            long lastDay = endDay.getTime();

            // one timestamp per day, from the start day's midnight through the end day's midnight
            while (day <= lastDay) {

                dayTimestamps.add(day);
                // 86400000 ms is 24 hours; a range inside one day yields one entry, and one
                // touching three calendar days yields three.
                day += 86400000;
            }


        } catch (ParseException e) {
            // On a parse failure the constructor still returns, and the day list keeps whatever
            // was added.
            e.printStackTrace();
        }

    }
}
