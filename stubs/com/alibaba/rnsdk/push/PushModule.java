/* Stand-in for the React Native bridge of the Aliyun push SDK (com.alibaba.rnsdk.push), not served: its module, which emits push events to JS. */
package com.alibaba.rnsdk.push;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/** Events reach JS through the context of the registered module; before one is registered they are dropped. */
public class PushModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext context;

    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "AliyunPush";
    }

    public static void sendEvent(String eventName, WritableMap params) {
        if (context == null) {
            Log.w("AliyunPush", "no JS context, event dropped: " + eventName);
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
