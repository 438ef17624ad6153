package com.lib.sdk.bean.idr;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.device.idr.IDRManagerCallBack;

import java.nio.charset.StandardCharsets;

/**
 * A low-power device's storage (config "StorageInfo": TotalSpace and RemainSpace in MB), asked of the awake device.
 */
public class SDStorage implements IFunSDKResult {
    private final String sn;
    private final int userId;
    private IDRManagerCallBack callBack;

    public SDStorage(String sn) {
        this.sn = sn;
        // Registers this object for SDK results under userId; onDestroy releases it.
        userId = FunSDK.GetId(0, this);
    }

    /** Asks for the storage; the callback gets the StorageInfo JSON object or the error. */
    public boolean requestGetSD(IDRManagerCallBack callBack) {
        this.callBack = callBack;
        // True when the SDK accepted the request (non-negative return); the answer arrives later
        // in OnFunSDKResult.
        return FunSDK.DevGetConfigByJson(userId, sn, "StorageInfo", 4096, -1, 5000, 0) >= 0;
    }

    public void onDestroy() {
        // Cleared first, so a result arriving during teardown is dropped.
        callBack = null;
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Ignores other messages and any result after onDestroy.
        if (msg.what != EUIMSG.DEV_GET_JSON || callBack == null) return 0;
        // An arg1 below 0 marks a failed request.
        if (msg.arg1 < 0) {
            callBack.onError(msg, ex);
        } else {
            // pData holds the reply JSON in UTF-8; the callback gets only its StorageInfo value,
            // which is null when the reply has none.
            callBack.onSuccess(JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8)).get("StorageInfo"));
        }
        return 0;
    }
}
