/*
 * Logs device state updates from the account manager: for each updated ID it looks up the device
 * in the data center and logs its numeric state. IDs with no record are skipped, and completion is
 * only logged.
 */
package com.xm.rn;

import android.util.Log;

import com.manager.account.BaseAccountManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

class DevStateLogListener implements BaseAccountManager.OnDevStateListener {
    DevStateLogListener(XmDeviceModule module) {
    }

    @Override
    public void onUpdateCompleted() {
       Log.i("SDK_LOG", "onUpdateCompleted: ");
    }

    @Override
    public void onUpdateDevState(String devId) {
        XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(devId);
        if (xmDevInfo != null) {
            Log.i("SDK_LOG", "onUpdateDevState: "+xmDevInfo.getDevState());
        }
    }

}
