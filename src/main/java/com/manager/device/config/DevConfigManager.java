/*
 * Sends get, set and command requests for one device through FunSDK, and routes each reply to the
 * listener of the request that caused it. Each request takes the next seq and is parked in pending
 * under it. OnFunSDKResult removes the entry that matches the reply's seq, so each request is
 * answered at most once.
 */
package com.manager.device.config;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.device.DeviceManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One device's configs and commands. Results go to the request's listener: onSuccess with the device's reply
 * JSON (a String), or onFailed with the JSON name and the error; an OnDevConfigResultListener also gets the raw
 * result.
 */
public class DevConfigManager implements IFunSDKResult {
    private static final int BUF_SIZE = 4096;
    private final String devId;
    private final int userId;
    /**
     * Requests awaiting a reply, keyed by the seq passed to FunSDK; an entry leaves only when a
     * reply with that seq arrives.
     */
    private final Map<Integer, DevConfigInfo> pending = new HashMap<>();
    /**
     * The last seq handed out; it starts at 0, so the first request uses 1.
     */
    private int seq;

    public interface OnDevConfigResultListener extends DeviceManager.OnDevManagerListener<Object> {
        void onFunSDKResult(Message message, MsgContent msgContent);
    }

    public DevConfigManager(String devId) {
        this.devId = devId;
        userId = FunSDK.GetId(0, this);
    }

    public void getDevConfig(DevConfigInfo info) {
        pending.put(++seq, info);
        FunSDK.DevGetConfigByJson(userId, devId, info.getJsonName(), BUF_SIZE, info.getChnId(), info.getTimeOut(), seq);
    }

    public void setDevConfig(DevConfigInfo info) {
        pending.put(++seq, info);
        FunSDK.DevSetConfigByJson(userId, devId, info.getJsonName(), info.getJsonData(), info.getChnId(), info.getTimeOut(), seq);
    }

    public void setDevCmd(DevConfigInfo info) {
        pending.put(++seq, info);
        // A null JSON body is passed on as null bytes rather than encoded.
        byte[] data = info.getJsonData() == null ? null : info.getJsonData().getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(userId, devId, info.getCmdId(), info.getJsonName(), BUF_SIZE, info.getTimeOut(), data, info.getChnId(), seq);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        DevConfigInfo info = pending.remove(ex.seq);
        // A reply whose seq matches no parked request, or whose request has no listener, is
        // dropped.
        if (info == null || info.getListener() == null) {
            return 0;
        }
        DeviceManager.OnDevManagerListener listener = info.getListener();
        if (listener instanceof OnDevConfigResultListener) {
            ((OnDevConfigResultListener) listener).onFunSDKResult(msg, ex);
        }
        // A negative arg1 is the error code; the raw-result hook above has already run in either
        // case.
        if (msg.arg1 < 0) {
            listener.onFailed(devId, msg.what, info.getJsonName(), msg.arg1);
        } else {
            listener.onSuccess(devId, msg.what, ex.pData == null ? null : new String(ex.pData, StandardCharsets.UTF_8));
        }
        return 0;
    }
}
