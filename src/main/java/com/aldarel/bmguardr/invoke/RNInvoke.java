package com.aldarel.bmguardr.invoke;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module InvokePackage registers, seen by JavaScript as "RNInvoke".
 */
public class RNInvoke extends ReactContextBaseJavaModule {

    public RNInvoke(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name JavaScript looks the module up by; renaming it breaks every lookup from
        // JavaScript.
        return "RNInvoke";
    }
}
