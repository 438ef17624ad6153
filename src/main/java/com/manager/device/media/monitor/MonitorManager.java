package com.manager.device.media.monitor;

import android.content.Context;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.audio.XMAudioManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live video of one device channel, with snapshots and talk.
 */
public class MonitorManager extends MediaManager {
    private TalkManager talkManager;

    public MonitorManager(ViewGroup parent, PlayerAttribute attribute) {
        super(parent, attribute);
    }

    /** 0 main stream, 1 extra stream; applies from the next start. */
    public void setStreamType(int streamType) {
        playerAttribute.setStreamType(streamType);
    }

    /** Opens the live stream (a running one is closed first); PLAY follows, or onFailed. */
    public void startMonitor() {
        initPlayWindow();
        // The old stream is closed without a STOP report; the new one replaces it.
        if (playerAttribute.getPlayHandle() != 0) {
            FunSDK.MediaStop(playerAttribute.getPlayHandle());
        }
        int handle = FunSDK.MediaRealPlay(userId, playerAttribute.getDevId(), playerAttribute.getChnnel(), playerAttribute.getStreamType(), playWindow, 0);
        // A failed open leaves the handle at 0, so "0 means none" still holds; READY only follows
        // a real handle, and PLAY comes later with the start result.
        playerAttribute.setPlayHandle(Math.max(handle, 0));
        if (handle > 0) {
            setPlayState(PlayerAttribute.E_STATE_READY);
        }
    }

    /** Saves the current picture as a PNG in dirPath; returns its path (null when nothing plays). */
    public String capture(String dirPath) {
        // Named devId_yyyyMMdd_HHmmss_SSS.png; the milliseconds keep two captures within one
        // second apart, and Locale.US keeps the digits ASCII.
        String path = dirPath + "/" + playerAttribute.getDevId() + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".png";
        // The path is returned only when the snapshot call returns 0.
        return playerAttribute.getPlayHandle() != 0 && FunSDK.MediaSnapImage(playerAttribute.getPlayHandle(), path, 0) == 0 ? path : null;
    }

    /** Talks both ways with the device; talking false opens the channel with the microphone idle. */
    public void startTalkByDoubleDirection(Context context, boolean talking) {
        // One talk channel for each player, made with the player's handle so talk results come to
        // OnFunSDKResult.
        if (talkManager == null) {
            talkManager = new TalkManager(context, playerAttribute.getDevId(), userId);
        }
        talkManager.startTalk(true, talking);
    }

    /** The running talk, or null. */
    public XMAudioManager getTalkManager() {
        return talkManager;
    }

    public void destroyTalk() {
        if (talkManager != null) {
            talkManager.stopTalk();
            // The next start makes a new channel.
            talkManager = null;
        }
    }
}
