package com.manager.device.idr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import org.greenrobot.eventbus.EventBus;

/**
 * Puts low-power devices to sleep: at once (502), or after SLEEP_DELAY_MS in a queue (500) that a device leaves
 * again (501) when it is used. A queued device still on screen (IdrDefine) is not put to sleep. Each sleep that
 * the device takes is posted as IDRStateResult(sn, IDRWake.STATE_SLEEP).
 */
public class IDRSleepService implements IFunSDKResult {
    public static final int OP_ADD_TO_QUEUE = 500, OP_REMOVE_FROM_QUEUE = 501, OP_SLEEP_NOW = 502;
    public static final long SLEEP_DELAY_MS = 15000;
    private static IDRSleepService instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created with the first start call and kept afterwards.
     */
    private final int userId = FunSDK.GetId(0, this);

    /**
     * Synchronized so two callers cannot make two instances. context is not used here.
     */
    public static synchronized void start(Context context, String sn, int op) {
        if (instance == null) instance = new IDRSleepService();
        instance.handle(sn, op);
    }

    private void handle(String sn, int op) {
        // The delayed sleep is posted with sn as its token; this drops one still queued with that
        // token. OP_REMOVE_FROM_QUEUE does nothing more.
        handler.removeCallbacksAndMessages(sn);
        if (op == OP_SLEEP_NOW) {
            sleep(sn);
        } else if (op == OP_ADD_TO_QUEUE) {
            handler.postAtTime(() -> {
                // Checked when the delay ends, so a device that came on screen meanwhile stays
                // awake.
                if (!IdrDefine.isPlayDevice(sn)) sleep(sn);
            }, sn, android.os.SystemClock.uptimeMillis() + SLEEP_DELAY_MS);
        }
    }

    private void sleep(String sn) {
        FunSDK.DevSleep(userId, sn, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only a sleep that succeeded is posted.
        if (msg.what == EUIMSG.DEV_SLEEP && msg.arg1 >= 0) {
            EventBus.getDefault().post(new IDRStateResult(ex.str, IDRWake.STATE_SLEEP));
        }
        return 0;
    }
}
