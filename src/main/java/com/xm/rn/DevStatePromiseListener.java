/*
 * Resolves a React Native promise with a device's state once the account manager reports that
 * device updated. The numeric state from the data center is mapped to a text name and returned
 * with the device ID under devState and deviceId. A device with no record is skipped, so that call
 * leaves the promise untouched.
 */
package com.xm.rn;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.manager.account.BaseAccountManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

class DevStatePromiseListener implements BaseAccountManager.OnDevStateListener {
    DevStatePromiseListener(XmDeviceStateModule module, Promise promise) {
        this.promise = promise;
    }

    final Promise promise;

    @Override
    public void onUpdateCompleted() {
        Log.i("DeviceStateSingleton", "onUpdateCompleted");
    }

    @Override
    public void onUpdateDevState(String devId) {
        XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(devId);
        if (xmDevInfo == null) return;
        Log.i("DeviceStateSingleton", "onUpdateDevState: "+devId+","+xmDevInfo.getDevState());
        String stateText = "";
        // States 1, 3 and 4 all map to WakeUp. A value outside 0 to 6 matches no case and keeps
        // the empty text, so for example state 7 resolves with devState set to an empty string.
        switch (xmDevInfo.getDevState()) {
            case 0:
                stateText = "OffLine";
                break;
            case 1:
                stateText = "WakeUp";
                break;
            case 2:
                stateText = "LightSleep";
                break;
            case 5:
                stateText = "DeepSleep";
                break;
            case 6:
                stateText = "MasterControlPreSleep";
                break;
            case 3:
                stateText = "WakeUp";
                break;
            case 4:
                stateText = "WakeUp";
                break;
        }
        WritableMap params = Arguments.createMap();
        params.putString("devState", stateText);
        params.putString("deviceId", devId);
        promise.resolve(params);
    }

}
