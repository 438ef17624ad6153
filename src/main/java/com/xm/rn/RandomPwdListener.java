/*
 * Handles the reply to getDevRandomUserPwd. Success copies the returned user name and password
 * onto the device and starts a low-power login handled by LowPowerLoginListener. Errors -10005 and
 * -100000 retry after one second while the view's shared retryCount is positive. Error -400009
 * goes straight to addDevToAccount, and any other error reports failure.
 */
package com.xm.rn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;

class RandomPwdListener implements DeviceManager.OnDevManagerListener {
    final XMDevInfo devInfo;
    final XmDevQRCodeView view;

    RandomPwdListener(XmDevQRCodeView view, XMDevInfo devInfo){
        this.view = view;
        this.devInfo = devInfo;
    }

    @Override
    public void onFailed(String devId, int msgId, String jsonName, int errorId) {
        Log.i("SDK_LOG", "getDevRandomUserPwd-onFailed: "+ errorId +",jsonName:"+jsonName);
        if(view.retryCount.get() > 0 &&  (errorId == -10005 || errorId == -100000 ) ){
            new Handler(Looper.getMainLooper()).postDelayed(new RandomPwdRetryRunnable(this), 1000);
            view.retryCount.decrementAndGet();
            return;
        }
        if(errorId == -400009){
            view.addDevToAccount(devInfo, true);
            return;
        }
        view.reportProvisionFail(errorId);
    }

    @Override
    public void onSuccess(String devId, int msgId, Object result) {
        Log.i("SDK_LOG", "getDevRandomUserPwd-onSuccess");
        // A null or empty result leaves the stored credentials unchanged, but the login still
        // runs.
        String[] creds = (String[]) result;
        if(creds != null && creds.length > 0){
            devInfo.setDevUserName(creds[0]);
            devInfo.setDevPassword(creds[1]);
        }
        view.deviceManager.loginDevByLowPower(devId, new LowPowerLoginListener(this));
    }
}
