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
    protected int g;
    /** The render window the library draws into. */
    protected Object f;
    protected PlayerAttribute h;
    protected ViewGroup parent;
    protected OnMediaManagerListener listener;
    protected boolean hardDecode = true;
    private boolean fullScreen;

    public MediaManager(ViewGroup parent, PlayerAttribute attribute) {
        this.parent = parent;
        this.h = attribute;
        g = FunSDK.GetId(0, this);
    }

    /** Puts the render window into the parent, once. */
    protected void z() {
        if (f == null) {
            ImageView wnd = new ImageView(parent.getContext());
            wnd.setBackgroundColor(Color.BLACK);
            wnd.setScaleType(fullScreen ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            parent.addView(wnd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            f = wnd;
        }
    }

    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    /** True: the picture fills the window; false: it keeps its proportions. */
    public void setVideoFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (f instanceof ImageView) {
            ((ImageView) f).setScaleType(fullScreen ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void setOnMediaManagerListener(OnMediaManagerListener listener) {
        this.listener = listener;
    }

    public void setDevId(String devId) {
        h.setDevId(devId);
    }

    public MediaManager setChnId(int chnId) {
        h.setChnnel(chnId);
        return this;
    }

    protected void setPlayState(int state) {
        h.setPlayState(state);
        if (listener != null) {
            listener.onMediaPlayState(h, state);
        }
    }

    /** Closes the stream; the handle goes back to 0. */
    public void stopPlay() {
        if (h.getPlayHandle() != 0) {
            FunSDK.MediaStop(h.getPlayHandle());
            h.setPlayHandle(0);
            setPlayState(PlayerAttribute.E_STATE_STOP);
        }
    }

    /** Pauses a playing stream; resumes a paused one. */
    public void pausePlay() {
        boolean paused = h.getPlayState() == PlayerAttribute.E_STATE_PAUSE;
        if (h.getPlayHandle() != 0 && FunSDK.MediaPause(h.getPlayHandle(), paused ? 0 : 1, 0) == 0) {
            setPlayState(paused ? PlayerAttribute.E_STATE_PlAY : PlayerAttribute.E_STATE_PAUSE);
        }
    }

    /** Closes the stream and the window for good; no result comes after this. */
    public void destroyPlay() {
        if (h.getPlayHandle() != 0) {
            FunSDK.MediaStop(h.getPlayHandle());
            h.setPlayHandle(0);
        }
        setPlayState(PlayerAttribute.E_STATE_RELEASE);
        FunSDK.UnRegUser(g);
        if (f instanceof View) {
            parent.removeView((View) f);
            f = null;
        }
    }

    public void openVoiceBySound() {
        h.setSound(true);
        if (h.getPlayHandle() != 0) {
            FunSDK.MediaSetSound(h.getPlayHandle(), 100, 0);
        }
    }

    public void closeVoiceBySound() {
        h.setSound(false);
        if (h.getPlayHandle() != 0) {
            FunSDK.MediaSetSound(h.getPlayHandle(), 0, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (listener instanceof OnMediaManagerExListener) {
            ((OnMediaManagerExListener) listener).OnFunSDKResult(h, msg, ex);
        }
        if (msg.what == EUIMSG.START_PLAY || msg.what == EUIMSG.START_TALK) {
            if (msg.arg1 < 0) {
                if (msg.what == EUIMSG.START_PLAY) {
                    h.setPlayHandle(0);
                }
                if (listener != null) {
                    listener.onFailed(h, msg.what, msg.arg1);
                }
            } else if (msg.what == EUIMSG.START_PLAY && msg.arg2 == h.getPlayHandle()) {
                FunSDK.MediaSetSound(msg.arg2, h.isSound() ? 100 : 0, 0);
                setPlayState(PlayerAttribute.E_STATE_PlAY);
            }
        } else if (msg.what == EUIMSG.ON_PLAY_INFO && msg.arg2 == h.getPlayHandle() && listener != null) {
            listener.onShowRateAndTime(h, true, ex.str, msg.arg1);
        } else if (msg.what == EUIMSG.SAVE_IMAGE_FILE) {
            LogUtils.debugInfo("MediaManager", "image saved: " + ex.str);
        }
        return 0;
    }

    // ---- record playback (RecordManager, LocalRecordManager) ----
    /** Play mode: 1 plays the record as it comes, without waiting to buffer. */
    protected int A;

    /** 0 normal speed; n > 0 plays 2^n times faster, n < 0 2^-n times slower. */
    public void setPlaySpeed(int speed) {
        if (h.getPlayHandle() != 0) {
            FunSDK.MediaSetPlaySpeed(h.getPlayHandle(), speed, 0);
        }
    }
}
