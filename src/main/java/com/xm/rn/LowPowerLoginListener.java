/*
 * Completes the low-power login that RandomPwdListener starts after it receives credentials. On
 * success it stores the device's local encrypted token and moves on to fetchCloudCryNum. On any
 * failure it reports the error ID through reportProvisionFail, without retrying.
 */
package com.xm.rn;

import android.util.Log;

import com.lib.FunSDK;
import com.manager.device.DeviceManager;

class LowPowerLoginListener implements DeviceManager.OnDevManagerListener {
    final RandomPwdListener parent;
    LowPowerLoginListener(RandomPwdListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailed(String devId, int msgId, String jsonName, int errorId) {
        Log.i("SDK_LOG", "loginDevByLowPower-onFailed: " + errorId);
        parent.view.reportProvisionFail(errorId);
    }

    @Override
    public void onSuccess(String devId, int msgId, Object result) {
        String token = FunSDK.DevGetLocalEncToken(devId);
        Log.i("SDK_LOG", "loginDevByLowPower-onSuccess");
        parent.devInfo.setDevToken(token);
        parent.view.fetchCloudCryNum(parent.devInfo);
    }
}
