/*
 * Checks XmDeviceStateModule against the simulated cloud. The first test logs in with the guest
 * account through the SDK's account manager, then getXmDevState resolves with the device id and
 * its state by name. The second test walks the state codes 0 to 7 through DevStatePromiseListener
 * to pin down the code-to-name table. Both tests reuse XmDeviceModuleTest.Result as their promise.
 */
package com.xm.rn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.manager.XMFunSDKManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** XmDeviceStateModule.getXmDevState against the simulated cloud, and the state names it resolves with. */
@RunWith(RobolectricTestRunner.class)
public class XmDeviceStateModuleTest {
    /**
     * An unchecked cast. Result already turns a resolved ReadableMap into a HashMap, so the value
     * is a plain map.
     */
    private static Map<String, Object> resolved(XmDeviceModuleTest.Result result) {
        return (Map<String, Object>) result.value;
    }

    @Test
    public void devStateResolvesWithTheCloudsStateByName() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        XMFunSDKManager.getInstance().initXMCloudPlatform(RuntimeEnvironment.getApplication(), "uuid", "key", "secret", 1, true);
        // Logs in directly through the account manager, with a LoginListener wrapping a fresh
        // XmDeviceModule, and idles so the login completes before the state query.
        com.manager.account.XMAccountManager.getInstance().login("guest@example.com", "guest5678", 1, new LoginListener(new XmDeviceModule(context)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        XmDeviceModuleTest.Result result = new XmDeviceModuleTest.Result();
        // Garage is offline in the simulation, so the promise resolves with devState OffLine and
        // the id that was asked about.
        new XmDeviceStateModule(context).getXmDevState(JavaOnlyArray.of("a1b2c3d4e5f60003"), result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Map<String, Object> expected = new HashMap<>();
        expected.put("devState", "OffLine");
        expected.put("deviceId", "a1b2c3d4e5f60003");
        assertEquals(expected, resolved(result));
    }

    @Test
    public void stateCodesMapToNames() {
        XMDevInfo info = new XMDevInfo();
        info.setDevId("mapped");
        DevDataCenter.getInstance().addDev(info);
        // The index is the state code, so codes 1, 3 and 4 all map to WakeUp, and code 7 maps to
        // an empty string.
        String[] names = {"OffLine", "WakeUp", "LightSleep", "WakeUp", "WakeUp", "DeepSleep", "MasterControlPreSleep", ""};
        for (int code = 0; code < names.length; code++) {
            info.setDevState(code);
            XmDeviceModuleTest.Result result = new XmDeviceModuleTest.Result();
            // The listener gets null as its first argument and still resolves, reading the state
            // from the entry added above.
            new DevStatePromiseListener(null, result).onUpdateDevState("mapped");
            assertEquals(names[code], resolved(result).get("devState"));
        }
    }
}
