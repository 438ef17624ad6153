/*
 * Handles the reply to the GetCloudCryNum command sent by fetchCloudCryNum. Success stores the
 * CloudCryNum value on the device and passes the device to addDevToAccount. Errors -10005 and
 * -100000 get one retry after 1000 ms while the view's cloudCryRetryAllowed flag is set, and other
 * errors go to reportProvisionFail.
 */
package com.xm.rn;

import android.os.Handler;
import android.os.Looper;

import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;

import org.json.JSONObject;

class CloudCryNumListener implements DeviceManager.OnDevManagerListener{
    final XmDevQRCodeView view;
    final XMDevInfo devInfo;


    CloudCryNumListener(XmDevQRCodeView qrCodeView, XMDevInfo devInfo) {
        this.view = qrCodeView;
        this.devInfo = devInfo;
    }

    @Override
    public void onFailed(String devId, int msgId, String jsonName, int errorId) {
        System.out.println("errorId:"+ errorId);
        if (view.cloudCryRetryAllowed && (errorId == -10005 || errorId == -100000 )) {
            new Handler(Looper.getMainLooper()).postDelayed(new CloudCryNumRetryRunnable(this), 1000);
            view.cloudCryRetryAllowed = false;
            return;
        }
        view.reportProvisionFail(errorId);
    }
    @Override
    public void onSuccess(String devId, int msgId, Object data) {
        if(data instanceof String){
            try {
                JSONObject listJson = new JSONObject((String) data);
                JSONObject numJson = listJson.optJSONObject("GetCloudCryNum");
                if(numJson != null){
                    String num = numJson.optString("CloudCryNum");
                    devInfo.setCloudCryNum(num);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing fields and parse errors are only logged, so the device is still added to the
        // account without a number.
        view.addDevToAccount(devInfo, true);
    }


}
