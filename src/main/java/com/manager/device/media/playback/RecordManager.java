package com.manager.device.media.playback;

import android.view.ViewGroup;

import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.RecordPlayerAttribute;
import com.manager.image.BaseImageManager;

import java.util.Calendar;

/**
 * Base of the record players: search a device's records, the day's timeline, play from a time and seek.
 * Search results come as messages to the OnMediaManagerExListener; getRecordTimes turns one into the timeline.
 */
public abstract class RecordManager extends MediaManager {
    /** The same attribute as MediaManager's, typed for records. */
    protected RecordPlayerAttribute playerAttribute;

    /**
     * Both fields point at the same attribute; this one hides MediaManager's field only to give it
     * the record type.
     */
    public RecordManager(ViewGroup parent, RecordPlayerAttribute attribute) {
        super(parent, attribute);
        playerAttribute = attribute;
    }

    /** Makes thumbnails of the found records, saved under storePath, reported to the listener. */
    public abstract void initVideoThumb(String storePath, String devId, BaseImageManager.OnImageManagerListener listener);

    /** The day's timeline from a search result: 720 bytes, one per two minutes (null when nothing was found). */
    public abstract byte[] getRecordTimes(int chnId, byte[] times, String json, int inDayTag);

    public abstract int searchFile();

    /** Searches the records of the day {year, month (1-12), day}. */
    public abstract int searchFileByTime(int[] ymd);

    /** Plays from time (the library's time, FunSDK.ToTimeType). */
    public abstract int seekToTime(int chnId, int time);

    public abstract int startPlay(Calendar start, Calendar end);
}
