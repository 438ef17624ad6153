/*
 * Reports the outcome of an account login to JavaScript as an OnLoginXm event sent through the
 * module, with status FAIL or SUCCESS. After a success the account manager's device list is also
 * logged as JSON; raw SDK results are only logged.
 */
package com.xm.rn;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.lib.MsgContent;
import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;

class LoginListener implements BaseAccountManager.OnAccountManagerListener {
    LoginListener(XmDeviceModule module) {
        this.module = module;
    }

    final XmDeviceModule module;

    @Override
    public void onFailed(int msgId, int errorId) {
        Log.i("SDK_LOG", "login onFailed: ");
        WritableMap params = Arguments.createMap();
        params.putString("status", "FAIL");
        // Every failure sends the same payload; the message and error IDs are only used for
        // nothing beyond this call, so JavaScript cannot tell failures apart.
        this.module.sendEvent(params, "OnLoginXm");
    }

    @Override
    public void onFunSDKResult(Message message, MsgContent msgContent) {
        Log.i("SDK_LOG", "onFunSDKResult: ");
    }

    @Override
    public void onSuccess(int msgId) {
        Log.i("SDK_LOG", "login onSuccess: ");
        WritableMap params = Arguments.createMap();
        params.putString("status", "SUCCESS");
        this.module.sendEvent(params, "OnLoginXm");

        Log.i("SDK_LOG", "login xm onSuccess: devices="+ JSON.toJSONString(XMAccountManager.getInstance().getDevList()));
    }

}
