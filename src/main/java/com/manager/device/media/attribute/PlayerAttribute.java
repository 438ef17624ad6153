package com.manager.device.media.attribute;

/**
 * What a player plays and how: device, channel, stream, its play handle and state. T is the player's own extra data.
 */
public class PlayerAttribute<T> {
    /** Play states reported by onMediaPlayState. */
    public static final int E_STATE_PlAY = 0, E_STATE_READY = 1, E_STATE_PAUSE = 2, E_STATE_STOP = 4,
            E_STATE_RELEASE = 8;

    private String devId;
    private int chnnel;
    private int streamType;
    private int playHandle;
    /**
     * A new attribute is stopped, with handle 0.
     */
    private int playState = E_STATE_STOP;
    private boolean sound;

    public PlayerAttribute(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChnnel() {
        return chnnel;
    }

    public void setChnnel(int chnnel) {
        this.chnnel = chnnel;
    }

    /** 0 main stream, 1 extra (smaller) stream. */
    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** The library's handle of the open stream, 0 when none. */
    public int getPlayHandle() {
        return playHandle;
    }

    /**
     * 0 means no open stream; MediaManager checks it before every call on the stream.
     */
    public void setPlayHandle(int playHandle) {
        this.playHandle = playHandle;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    // ---- local record playback (LocalRecordManager) ----
    private String recordFileName;

    /** The local record file being played. */
    public String getRecordFileName() {
        return recordFileName;
    }

    public void setRecordFileName(String recordFileName) {
        this.recordFileName = recordFileName;
    }
}
