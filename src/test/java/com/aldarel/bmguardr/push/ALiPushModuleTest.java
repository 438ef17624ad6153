/*
 * Checks that initialising push through the React module both registers for push and starts the
 * camera SDK, watching the JS side for the onInit event.
 */
package com.aldarel.bmguardr.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldarel.bmguardr.MainApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.manager.XMFunSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ALiPushModuleTest {
    @Test
    public void initAliPushRegistersPushAndStartsTheCameraSdk() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        List<Map<String, Object>> onInit = new ArrayList<>();
        // Only onInit events are kept, as plain maps, so other JS traffic does not change the
        // count.
        context.setJSCallHandler((module, method, args) -> {
            if ("onInit".equals(args[0])) {
                onInit.add(((ReadableMap) args[1]).toHashMap());
            }
        });
        ALiPushModule push = null;
        // The module is looked up by name among every package the application registers, the same
        // way the React runtime would find it.
        for (ReactPackage reactPackage : app.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (module.getName().equals("ALiPushModule")) {
                    push = (ALiPushModule) module;
                }
            }
        }

        push.initAliPush("demo@example.com", "demo1234");
        // Runs the work posted to the main thread so the registration result reaches the handler
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(XMFunSDKManager.getInstance().isInit());
        // The manifest carries the push app key and secret, so the registration succeeds.
        assertEquals(1, onInit.size());
        assertEquals(true, onInit.get(0).get("success"));
    }
}
