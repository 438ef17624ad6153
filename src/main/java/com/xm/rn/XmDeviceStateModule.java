/*
 * React Native module exposing device state to JavaScript in two ways: getXmDevState asks the
 * server once and resolves a promise, while updateAllDevState subscribes IDs on the MQTT
 * DevStateManager and emits later sleep states as XmDeviceState events. Both post their work to
 * the main thread, and releaseDevState tears the MQTT manager down.
 */
package com.xm.rn;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.manager.XMFunSDKManager;
import com.manager.account.XMAccountManager;

public class XmDeviceStateModule extends ReactContextBaseJavaModule  {
    private static final String TAG = "DeviceStateSingleton";
    private ReactContext mContext;
    private DeviceEventManagerModule.RCTDeviceEventEmitter emitter = null;

    public XmDeviceStateModule(ReactContext reactContext) {
        super();
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "XmDeviceStateModule";
    }

    /**
     * Fetches the event emitter from the context on first use and reuses it afterwards.
     */
    private void sendEvent(WritableMap params) {
        if (emitter == null) {
            emitter = mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }
        emitter.emit("XmDeviceState", params);
    }

    @ReactMethod
    public void getXmDevState(ReadableArray devIds, Promise promise) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // IDs come from DevIdResolver, so a non-empty cached device list is used instead of
            // the IDs given.
            XMAccountManager.getInstance().updateAllDevStateFromServer(DevIdResolver.resolveDevIds(devIds), new DevStatePromiseListener(this, promise));
        });
    }

    @ReactMethod
    public void releaseDevState() {
        DevStateManager.getInstance().release();
    }

    @ReactMethod
    public void updateAllDevState(ReadableArray devIds) {
        // Returns early until the SDK is initialised, because the first DevStateManager access
        // creates the MQTT manager and connects.
        if (!XMFunSDKManager.getInstance().isInit()) return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            DevStateManager.getInstance().addDevIds(devIds);
            // Each call installs a new listener, replacing the previous one; every event carries
            // type deviceState with the state and devId.
            DevStateManager.getInstance().setListener((devId, state) -> {
                WritableMap params = Arguments.createMap();
                params.putString("state", state);
                params.putString("devId", devId);
                params.putString("type", "deviceState");
                sendEvent(params);
            });
        });
    }

}
