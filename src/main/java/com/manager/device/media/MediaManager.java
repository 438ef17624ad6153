package com.manager.device.media;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.device.media.attribute.PlayerAttribute;
import com.utils.LogUtils;

/**
 * Base of the players: a render window in the parent view, the library's play handle and the play state, reported
 * to an OnMediaManagerListener.
 */
public abstract class MediaManager implements IFunSDKResult {
    public interface OnMediaManagerListener {
        /** state: one of PlayerAttribute.E_STATE_*. */
        void onMediaPlayState(PlayerAttribute attribute, int state);

        /** Once a second while playing: the stream's time and its rate in bytes a second. */
        void onShowRateAndTime(PlayerAttribute attribute, boolean showTime, String time, long rate);

        void onPlayStateClick(View view);

        void onFailed(PlayerAttribute attribute, int msgId, int errorId);

        void onVideoBufferEnd(PlayerAttribute attribute, MsgContent msgContent);
    }

    /** Also gets every message of the library for this player first. */
    public interface OnMediaManagerExListener extends OnMediaManagerListener {
        void OnFunSDKResult(PlayerAttribute attribute, Message message, MsgContent msgContent);
    }

    /** The library handle results come to. */
    protected int userId;
    /** The render window the library draws into. */
    protected Object playWindow;
    /**
     * Shared with the subclasses; RecordManager keeps the same object under its own type.
     */
    protected PlayerAttribute playerAttribute;
    protected ViewGroup parent;
    protected OnMediaManagerListener listener;
    /**
     * Read by the subclasses when they open a stream; changing it has no effect on a stream
     * already open.
     */
    protected boolean hardDecode = true;
    private boolean fullScreen;

    public MediaManager(ViewGroup parent, PlayerAttribute attribute) {
        this.parent = parent;
        this.playerAttribute = attribute;
        // Every library result for this player comes to OnFunSDKResult through this handle.
        userId = FunSDK.GetId(0, this);
    }

    /** Puts the render window into the parent, once. */
    protected void initPlayWindow() {
        // Added once; later calls reuse the same window, so the parent never gets a second one.
        if (playWindow == null) {
            ImageView wnd = new ImageView(parent.getContext());
            wnd.setBackgroundColor(Color.BLACK);
            // Applies a full-screen choice made before the window existed.
            wnd.setScaleType(fullScreen ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            parent.addView(wnd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playWindow = wnd;
        }
    }

    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    /** True: the picture fills the window; false: it keeps its proportions. */
    public void setVideoFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Before the window exists only the flag is kept; initPlayWindow applies it.
        if (playWindow instanceof ImageView) {
            ((ImageView) playWindow).setScaleType(fullScreen ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void setOnMediaManagerListener(OnMediaManagerListener listener) {
        this.listener = listener;
    }

    public void setDevId(String devId) {
        playerAttribute.setDevId(devId);
    }

    public MediaManager setChnId(int chnId) {
        playerAttribute.setChnnel(chnId);
        return this;
    }

    protected void setPlayState(int state) {
        // The state is stored before the listener hears it, so the listener reads the new state
        // from the attribute.
        playerAttribute.setPlayState(state);
        if (listener != null) {
            listener.onMediaPlayState(playerAttribute, state);
        }
    }

    /** Closes the stream; the handle goes back to 0. */
    public void stopPlay() {
        // Only an open stream is stopped, so STOP is reported once per stream.
        if (playerAttribute.getPlayHandle() != 0) {
            FunSDK.MediaStop(playerAttribute.getPlayHandle());
            playerAttribute.setPlayHandle(0);
            setPlayState(PlayerAttribute.E_STATE_STOP);
        }
    }

    /** Pauses a playing stream; resumes a paused one. */
    public void pausePlay() {
        boolean paused = playerAttribute.getPlayState() == PlayerAttribute.E_STATE_PAUSE;
        // The second argument is 1 to pause and 0 to resume; the state changes only when the call
        // returns 0.
        if (playerAttribute.getPlayHandle() != 0 && FunSDK.MediaPause(playerAttribute.getPlayHandle(), paused ? 0 : 1, 0) == 0) {
            setPlayState(paused ? PlayerAttribute.E_STATE_PlAY : PlayerAttribute.E_STATE_PAUSE);
        }
    }

    /** Closes the stream and the window for good; no result comes after this. */
    public void destroyPlay() {
        // Unlike stopPlay, RELEASE is reported even when no stream was open.
        if (playerAttribute.getPlayHandle() != 0) {
            FunSDK.MediaStop(playerAttribute.getPlayHandle());
            playerAttribute.setPlayHandle(0);
        }
        setPlayState(PlayerAttribute.E_STATE_RELEASE);
        // Unregistered after the last state report, so no library result reaches this player
        // afterwards.
        FunSDK.UnRegUser(userId);
        if (playWindow instanceof View) {
            parent.removeView((View) playWindow);
            playWindow = null;
        }
    }

    public void openVoiceBySound() {
        playerAttribute.setSound(true);
        if (playerAttribute.getPlayHandle() != 0) {
            // The flag is kept either way; with no stream open, OnFunSDKResult applies it when the
            // next stream starts.
            FunSDK.MediaSetSound(playerAttribute.getPlayHandle(), 100, 0);
        }
    }

    public void closeVoiceBySound() {
        playerAttribute.setSound(false);
        if (playerAttribute.getPlayHandle() != 0) {
            FunSDK.MediaSetSound(playerAttribute.getPlayHandle(), 0, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The extended listener sees every message before any state changes here.
        if (listener instanceof OnMediaManagerExListener) {
            ((OnMediaManagerExListener) listener).OnFunSDKResult(playerAttribute, msg, ex);
        }
        if (msg.what == EUIMSG.START_PLAY || msg.what == EUIMSG.START_TALK) {
            if (msg.arg1 < 0) {
                if (msg.what == EUIMSG.START_PLAY) {
                    // Clears the handle of a stream that failed to start; a failed talk leaves the
                    // play handle alone.
                    playerAttribute.setPlayHandle(0);
                }
                if (listener != null) {
                    listener.onFailed(playerAttribute, msg.what, msg.arg1);
                }
            } else if (msg.what == EUIMSG.START_PLAY && msg.arg2 == playerAttribute.getPlayHandle()) {
                // Applies the sound flag set while the stream was starting.
                FunSDK.MediaSetSound(msg.arg2, playerAttribute.isSound() ? 100 : 0, 0);
                setPlayState(PlayerAttribute.E_STATE_PlAY);
            }
        } else if (msg.what == EUIMSG.ON_PLAY_INFO && msg.arg2 == playerAttribute.getPlayHandle() && listener != null) {
            // arg1 carries the byte rate and ex.str the stream time.
            listener.onShowRateAndTime(playerAttribute, true, ex.str, msg.arg1);
        } else if (msg.what == EUIMSG.SAVE_IMAGE_FILE) {
            LogUtils.debugInfo("MediaManager", "image saved: " + ex.str);
        }
        return 0;
    }

    // ---- record playback (RecordManager, LocalRecordManager) ----
    /** Play mode: 1 plays the record as it comes, without waiting to buffer. */
    protected int playMode;

    /** 0 normal speed; n > 0 plays 2^n times faster, n < 0 2^-n times slower. */
    public void setPlaySpeed(int speed) {
        // Ignored with no stream open. For example 2 plays four times faster and -1 at half speed.
        if (playerAttribute.getPlayHandle() != 0) {
            FunSDK.MediaSetPlaySpeed(playerAttribute.getPlayHandle(), speed, 0);
        }
    }
}
