/*
 * Turns the account manager's add-device callbacks into provisioning results on the QR code view,
 * using the device info it was built with. A failure reports its error code, except -604101, which
 * is reported as success.
 */
package com.xm.rn;

import android.os.Message;
import android.util.Log;

import com.lib.MsgContent;
import com.manager.account.BaseAccountManager;
import com.manager.db.XMDevInfo;

class AddDeviceListener implements BaseAccountManager.OnAccountManagerListener {
    AddDeviceListener(XmDevQRCodeView view, XMDevInfo devInfo) {
        this.view = view;
        this.devInfo = devInfo;
    }

    final XmDevQRCodeView view;
    final XMDevInfo devInfo;

    @Override
    public void onFailed(int msgId, int errCode) {
        Log.i("SDK_LOG", "addDev-onFailed: "+errCode);
        if (errCode != -604101) {
            view.reportProvisionFail(errCode);
        } else {
            view.reportProvisionSuccess(devInfo);
        }
    }

    @Override
    public void onFunSDKResult(Message message, MsgContent msgContent) {
        Log.i("SDK_LOG", "addDev-onFunSDKResult: ");
    }

    @Override
    public void onSuccess(int msgid) {
        // While the view's pendingFlag is set, a success is neither logged nor reported here.
        if (!view.pendingFlag) {
            Log.i("SDK_LOG", "addDev-onSuccess: ");
            view.reportProvisionSuccess(devInfo);
        }
    }

}
