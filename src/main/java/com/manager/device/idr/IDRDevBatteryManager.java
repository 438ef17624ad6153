/*
 * Polls one device's shadow for the "bat", "charge" and "sd" keys on the main thread, once at
 * start and then every PERIOD_MS. Each successful reply becomes a bar count, charge status,
 * storage status and percentage for the listener. startReceive and stopReceive switch the loop on
 * and off, and onDestroy also drops the listener and the FunSDK registration.
 */
package com.manager.device.idr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.nio.charset.StandardCharsets;

/**
 * A low-power device's battery and storage reports, read from its shadow (the cloud's copy of what it reports:
 * "bat" percent, "charge" 0 discharging / 1 charging / 2 full, "sd" storage status) now and every PERIOD_MS.
 */
public class IDRDevBatteryManager implements IFunSDKResult {
    public static final long PERIOD_MS = 10000;
    private final String sn;
    private final int userId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held as one object so that removeCallbacks finds the same instance that poll posted; a new
     * method reference would not match.
     */
    private final Runnable poll = this::poll;
    private OnBatteryLevelListener listener;
    private boolean receiving;
    private int lastStorageStatus = -1;

    public interface OnBatteryLevelListener {
        /** PEL: level in bars (0 to 4); status: charge status; percent: 0 to 100. */
        void onBatteryLevel(int PEL, int status, int storageStatus, int percent);
    }

    public IDRDevBatteryManager(String sn) {
        this.sn = sn;
        userId = FunSDK.GetId(0, this);
    }

    public void setOnBatteryLevelListener(OnBatteryLevelListener listener) {
        this.listener = listener;
    }

    public void startReceive() {
        // Already polling, so a second loop is not started.
        if (receiving) return;
        receiving = true;
        poll();
    }

    public void restartReceive() {
        stopReceive();
        startReceive();
    }

    public void stopReceive() {
        receiving = false;
        // Removes the next scheduled poll; a reply already on its way is then ignored because
        // receiving is false.
        handler.removeCallbacks(poll);
    }

    /** The storage status of the last report, -1 before any. */
    public int getLastStorageStatus() {
        return lastStorageStatus;
    }

    public void onDestroy() {
        stopReceive();
        listener = null;
        FunSDK.UnRegUser(userId);
    }

    private void poll() {
        FunSDK.DevShadowGetConfigs(userId, sn, "[\"bat\",\"charge\",\"sd\"]", 0);
        // Schedules itself again, which keeps the loop running until stopReceive.
        handler.postDelayed(poll, PERIOD_MS);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != EUIMSG.DEV_SHADOW_GET || msg.arg1 < 0 || ex.pData == null || !receiving) return 0;
        JSONObject data = JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8)).getJSONObject("data");
        // A reply without "bat" leaves lastStorageStatus and the listener untouched.
        if (data == null || !data.containsKey("bat")) return 0;
        int percent = data.getIntValue("bat");
        lastStorageStatus = data.containsKey("sd") ? data.getIntValue("sd") : -1;
        if (listener != null) {
            // Bars round up in quarters: 0 gives 0, 1 to 25 give 1, 26 gives 2 and 100 gives 4. A
            // missing "charge" is reported as -1.
            listener.onBatteryLevel((percent + 24) / 25, data.containsKey("charge") ? data.getIntValue("charge") : -1,
                    lastStorageStatus, percent);
        }
        return 0;
    }
}
