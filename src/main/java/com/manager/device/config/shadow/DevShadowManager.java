/*
 * Holds one process-wide FunSDK registration for device-shadow reads. A caller asks for some keys
 * of a device, and every reply the library sends back is passed to all added listeners.
 */
package com.manager.device.config.shadow;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads devices' values from the cloud's device shadow and tells every added listener.
 */
public class DevShadowManager implements IFunSDKResult {
    private static DevShadowManager instance;
    private final int userId;
    /**
     * Copy-on-write, so a listener may be added while a result is being delivered.
     */
    private final List<OnDevShadowManagerListener> listeners = new CopyOnWriteArrayList<>();

    private DevShadowManager() {
        userId = FunSDK.GetId(0, this);
    }

    public static synchronized DevShadowManager getInstance() {
        if (instance == null) {
            instance = new DevShadowManager();
        }
        return instance;
    }

    public void addDevShadowListener(OnDevShadowManagerListener listener) {
        listeners.add(listener);
    }

    public void getDevCfgsFromShadowService(String devId, String... keys) {
        // The keys go as a JSON array; for example, keys "bat" and "sd" become ["bat","sd"].
        FunSDK.DevShadowGetConfigs(userId, devId, JSON.toJSONString(keys), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every message reaches the listeners, whatever its type. On a negative arg1 the JSON is
        // null and that code is the errorId; otherwise errorId is 0.
        String json = msg.arg1 < 0 || ex.pData == null ? null : new String(ex.pData, StandardCharsets.UTF_8);
        for (OnDevShadowManagerListener listener : listeners) {
            listener.onDevShadowConfigResult(ex.str, json, msg.arg1 < 0 ? msg.arg1 : 0);
        }
        return 0;
    }
}
