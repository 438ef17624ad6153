package com.manager.device.idr;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Wakes one low-power device and keeps its wake state.
 */
public class IDRWake implements IFunSDKResult {
    public static final int STATE_RESET = 10001, STATE_WAKING = 10002, STATE_NONE = 10003, STATE_SLEEP = 10004,
            STATE_AWAKE = 10005;
    private final String sn;
    private final int userId;
    /**
     * Starts as STATE_RESET until the first wake-up or setState.
     */
    private int state = STATE_RESET;
    private IDRManagerCallBack callBack;
    /**
     * Raised by each wake-up and each stop; only a result carrying the current seq is taken.
     */
    private int seq;

    public IDRWake(String sn) {
        this.sn = sn;
        userId = FunSDK.GetId(0, this);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Sends a wake-up; false when one is already on its way. */
    public boolean wakeUp(IDRManagerCallBack callBack) {
        if (state == STATE_WAKING) {
            // The newest callback replaces the older one and gets the result of the wake-up
            // already sent.
            this.callBack = callBack;
            return false;
        }
        this.callBack = callBack;
        state = STATE_WAKING;
        // Registers this object again under userId, which lets a wake-up after onDestroy be heard.
        FunSDK.GetId(userId, this);
        FunSDK.DevWakeUp(userId, sn, null, ++seq);
        return true;
    }

    /** As wakeUp, unless the device is already awake: then success at once and false (nothing sent). */
    public boolean wakeUpDevNeedCheckDevState(IDRManagerCallBack callBack) {
        if (FunSDK.GetDevState(sn, 8) == 1) {
            state = STATE_AWAKE;
            // The callback runs at once, before this method returns.
            callBack.onSuccess(true);
            return false;
        }
        return wakeUp(callBack);
    }

    /** Forgets the wake-up on its way; its result is ignored. */
    public void stopWakeUp() {
        if (state == STATE_WAKING) state = STATE_NONE;
        callBack = null;
        // Raising seq makes the result of the forgotten wake-up miss the check in OnFunSDKResult.
        seq++;
    }

    /** Stops listening; a later wake-up listens again. */
    public void onDestroy() {
        stopWakeUp();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != EUIMSG.DEV_WAKEUP || ex.seq != seq || callBack == null) return 0;
        IDRManagerCallBack cb = callBack;
        // Cleared before the call, so a callback that starts a new wake-up keeps its own callback.
        callBack = null;
        if (msg.arg1 < 0) {
            // A failed wake-up goes to STATE_NONE, not STATE_SLEEP.
            state = STATE_NONE;
            cb.onError(msg, ex);
        } else {
            state = STATE_AWAKE;
            cb.onSuccess(true);
        }
        return 0;
    }
}
