/*
 * Drives XmDeviceModule under Robolectric against a simulated cloud and camera set, and checks
 * both the promise results and the events it sends to JavaScript. Before each test, setUp builds a
 * React context whose JS call handler records each emitted event's name and payload into two
 * parallel lists. It also registers BouncyCastle for the module's encryption and initialises the
 * SDK. Each test calls a module method, then idle() advances the main looper so the simulated
 * asynchronous replies arrive. Then take() pulls the events of one name and clears both lists, so
 * the next step sees only fresh events. Promise-based methods are read back through the Result
 * holder instead.
 */
package com.xm.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.manager.XMFunSDKManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** XmDeviceModule's jobs against the simulated cloud and cameras (stubs/com/lib/sim/sim-data.json). */
@RunWith(RobolectricTestRunner.class)
public class XmDeviceModuleTest {
    /**
     * Ids of the three simulated cameras. The tests expect Door and Garden to be reachable and
     * Garage to be offline, and the account's device list to hold them in this order.
     */
    private static final String DOOR = "a1b2c3d4e5f60001", GARDEN = "a1b2c3d4e5f60002", GARAGE = "a1b2c3d4e5f60003";
    /**
     * Kept index-aligned with events: entry i here is the name of payload i there, which take()
     * relies on when it filters by name.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private Application app;
    private XmDeviceModule module;

    /**
     * A minimal Promise that keeps the last resolved value or rejection, so tests can assert on it
     * after idling. XmDeviceStateModuleTest reuses it too.
     */
    static class Result implements Promise {
        Object value;
        Throwable error;

        @Override
        public void resolve(Object v) {
            // A resolved ReadableMap is turned into a plain HashMap so assertEquals can compare it
            // with values built by map(...). Any other value is stored as given.
            value = v instanceof ReadableMap ? ((ReadableMap) v).toHashMap() : v;
        }

        @Override
        public void reject(Throwable t) {
            error = t;
        }
    }

    @Before
    public void setUp() {
        // The module's encrypt and decrypt use this provider. Security.addProvider ignores a
        // provider that is already installed, so running this before every test is harmless.
        Security.addProvider(new BouncyCastleProvider());
        app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Every JS module call lands here. The code reads args[0] as the event name and args[1] as
        // its payload, so the module's emits are captured without any JS runtime.
        context.setJSCallHandler((jsModule, method, args) -> {
            names.add((String) args[0]);
            events.add(((ReadableMap) args[1]).toHashMap());
        });
        module = new XmDeviceModule(context);
        // The SDK singleton is initialised again for every test, after the module has been built
        // and before any module call.
        XMFunSDKManager.getInstance().initXMCloudPlatform(app, "uuid", "key", "secret", 1, true);
    }

    private void idle() {
        // Runs every main-looper task due within the next three seconds of simulated time, which
        // is how the simulated cloud's delayed replies get delivered. A reply scheduled later than
        // that would not be there for the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Returns, in emit order, the payloads of events called name, then clears both lists, which
     * discards events of every other name too. For example, with names [OnLoginXm,
     * XmDeviceModuleEvent], take("OnLoginXm") returns one payload and leaves both lists empty.
     */
    private List<Map<String, Object>> take(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) out.add(events.get(i));
        }
        names.clear();
        events.clear();
        return out;
    }

    /**
     * Builds a HashMap from alternating key and value arguments: map("status", "FAIL", "type",
     * "wakeUp") gives {status=FAIL, type=wakeUp}. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void login(String user, String pwd) {
        // loginXm takes encrypted credentials, so the plain values go through the module's own
        // encrypt first.
        module.loginXm(XmDeviceModule.encrypt(user), XmDeviceModule.encrypt(pwd));
        idle();
    }

    @Test
    public void loginSucceedsOnlyWithTheAccountsPassword() {
        // A wrong password for a known account yields exactly one FAIL event. The right password
        // yields SUCCESS and fills DevDataCenter with the account's three devices, Door first,
        // under their cloud names.
        login("demo@example.com", "wrong");
        assertEquals(List.of(map("status", "FAIL")), take("OnLoginXm"));
        login("demo@example.com", "demo1234");
        assertEquals(List.of(map("status", "SUCCESS")), take("OnLoginXm"));
        assertEquals(List.of(DOOR, GARDEN, GARAGE), DevDataCenter.getInstance().getDevList());
        assertEquals("Front door", DevDataCenter.getInstance().getDevInfo(DOOR).getDevName());
    }

    @Test
    public void sleepModeSetIsWhatALaterGetReturns() {
        Result before = new Result(), set = new Result(), after = new Result(), offline = new Result();
        // getDeviceMode and setDeviceMode resolve a promise instead of emitting an event. The mode
        // comes back as a string: "0" before the set and "1" after setting mode 1.
        module.getDeviceMode(GARDEN, before);
        idle();
        assertEquals(map("mode", "0"), before.value);
        module.setDeviceMode(GARDEN, 1, 45, set);
        idle();
        assertEquals(map("status", "success"), set.value);
        module.getDeviceMode(GARDEN, after);
        idle();
        assertEquals(map("mode", "1"), after.value);
        // The same call on the offline Garage resolves with status failed rather than rejecting
        // the promise.
        module.setDeviceMode(GARAGE, 1, 45, offline);
        idle();
        assertEquals(map("status", "failed"), offline.value);
    }

    @Test
    public void wakeLoginAndLogout() {
        login("demo@example.com", "demo1234");
        // Waking the offline Garage emits FAIL. Waking Door through wakeUpAndSendCtrl with null
        // extras still reports under type wakeUp, and it updates Door's stored state to 1.
        module.wakeUpDevice(GARAGE, "wakeUp");
        idle();
        assertEquals(List.of(map("status", "FAIL", "type", "wakeUp")), take("XmDeviceModuleEvent"));
        module.wakeUpAndSendCtrl(DOOR, null, null);
        idle();
        assertEquals(List.of(map("status", "SUCCESS", "type", "wakeUp")), take("XmDeviceModuleEvent"));
        assertEquals(1, DevDataCenter.getInstance().getDevInfo(DOOR).getDevState());
        module.loginXmDev(DOOR, XmDeviceModule.encrypt("admin"), XmDeviceModule.encrypt("frontpw"), "login");
        idle();
        assertEquals(List.of(map("status", "SUCCESS", "type", "login")), take("XmDeviceModuleEvent"));
        // a stored password that the device no longer takes: the login goes with the credentials supplied
        DevDataCenter.getInstance().getDevInfo(DOOR).setDevPassword("old");
        module.loginXmDev(DOOR, null, null, "login");
        idle();
        assertEquals(List.of(map("status", "FAIL", "type", "login")), take("XmDeviceModuleEvent"));
        // Supplying the right credentials again succeeds, even though the stored password is still
        // the stale one set above.
        module.loginXmDev(DOOR, XmDeviceModule.encrypt("admin"), XmDeviceModule.encrypt("frontpw"), "login");
        idle();
        assertEquals(List.of(map("status", "SUCCESS", "type", "login")), take("XmDeviceModuleEvent"));
        // Puts back the stored password that Door accepts, then logs the device out.
        DevDataCenter.getInstance().getDevInfo(DOOR).setDevPassword("frontpw");
        module.logoutDev(DOOR);
    }

    @Test
    public void wifiLevelComesFromTheShadow() {
        // The Wi-Fi level arrives as an event, not a promise, with an integer wifiStatus; for Door
        // it is 3.
        module.getDeviceWifiStatus(DOOR);
        idle();
        assertEquals(List.of(map("type", "getWifi", "wifiStatus", 3)), take("XmDeviceModuleEvent"));
        // asked again: one answer, not one per call so far
        module.getDeviceWifiStatus(DOOR);
        idle();
        assertEquals(List.of(map("type", "getWifi", "wifiStatus", 3)), take("XmDeviceModuleEvent"));
    }

    @Test
    public void devStateRefreshStoresTheCloudsStates() {
        login("demo@example.com", "demo1234");
        XMDevInfo garden = DevDataCenter.getInstance().getDevInfo(GARDEN);
        // Seeds a stale state so the check can only pass if the refresh overwrote it. The refresh
        // writes into this same XMDevInfo object, giving Garden 1 and the offline Garage 0.
        garden.setDevState(6);
        module.getXmDevState(JavaOnlyArray.of(GARDEN, GARAGE));
        idle();
        assertEquals(1, garden.getDevState());
        assertEquals(0, DevDataCenter.getInstance().getDevInfo(GARAGE).getDevState());
    }

    @Test
    public void firmwareCheckAndUpgradeSteps() {
        // Door is woken first. The check turns the requested "SYSTEM" into module System, reports
        // a newer version with its description, and sends fileSize as a double.
        module.wakeUpDevice(DOOR, "wakeUp");
        module.checkDevUpgrade(DOOR, "SYSTEM");
        idle();
        assertEquals(List.of(map("type", "checkOtaStatus", "module", "System", "canUpgrade", true,
                "nextVersion", "V5.00.R02.20240601", "fileSize", 4194304.0, "description", "Better night vision")),
                take("XmDevOtaEvent"));
        // Garden's MCU has nothing newer: canUpgrade is false, the strings are empty, the size is
        // zero, and "MCU" is reported as Mcu.
        module.checkDevUpgrade(GARDEN, "MCU");
        idle();
        assertEquals(List.of(map("type", "checkOtaStatus", "module", "Mcu", "canUpgrade", false,
                "nextVersion", "", "fileSize", 0.0, "description", "")), take("XmDevOtaEvent"));

        // The online upgrade emits download and upload steps at 50 and 100 percent, then the
        // upgrade step at 50. It ends with two COMPELETE events, the last one without progress,
        // and all of them must arrive within one idle window.
        module.startDevUpgrade(DOOR, "System");
        idle();
        List<Map<String, Object>> steps = take("XmDevOtaEvent");
        assertEquals(List.of(
                map("type", "ota", "step", "EUPGRADE_STEP_DOWN", "progress", 50),
                map("type", "ota", "step", "EUPGRADE_STEP_DOWN", "progress", 100),
                map("type", "ota", "step", "EUPGRADE_STEP_UP", "progress", 50),
                map("type", "ota", "step", "EUPGRADE_STEP_UP", "progress", 100),
                map("type", "ota", "step", "EUPGRADE_STEP_UPGRADE", "progress", 50),
                map("type", "ota", "step", "EUPGRADE_STEP_COMPELETE", "progress", 100),
                map("type", "ota", "step", "EUPGRADE_STEP_COMPELETE")), steps);
        // Once the upgrade has completed, the same check reports nothing newer, so the finished
        // upgrade is visible to later checks.
        module.checkDevUpgrade(DOOR, "SYSTEM");
        idle();
        assertEquals(false, take("XmDevOtaEvent").get(0).get("canUpgrade"));

        // nothing to fetch for Garden's MCU: the start is refused
        module.startDevUpgrade(GARDEN, "Mcu");
        idle();
        // The refusal arrives as a FAILURE step with negative progress. Only the sign is checked,
        // not a specific code.
        Map<String, Object> refused = take("XmDevOtaEvent").get(0);
        assertEquals("EUPGRADE_STEP_FAILURE", refused.get("step"));
        assertTrue((Integer) refused.get("progress") < 0);

        // A local file upgrade has no download phase: its first event is already the upload step
        // at 50, and its last is COMPELETE without progress.
        module.startDevLocalUpgrade(GARDEN, "mcu-2.0.1.img", "file:///sdcard/mcu-2.0.1.img");
        idle();
        List<Map<String, Object>> local = take("XmDevOtaEvent");
        assertEquals(map("type", "ota", "step", "EUPGRADE_STEP_UP", "progress", 50), local.get(0));
        assertEquals(map("type", "ota", "step", "EUPGRADE_STEP_COMPELETE"), local.get(local.size() - 1));
    }

    @Test
    public void shareLogNeedsTheSdkLogAndCredentialsRoundTrip() {
        Result missing = new Result(), shared = new Result();
        // Before the SDK log is initialised there is no log file, so the promise is rejected with
        // the message file_not_exists.
        module.shareLog(missing);
        assertEquals("file_not_exists", missing.error.getMessage());

        XMFunSDKManager.getInstance().initLog();
        // Registers a fake activity for ACTION_SEND with this MIME type, so the package manager
        // can resolve a target for the intent shareLog sends.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/octet-stream");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail";
        mail.activityInfo.name = "Mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, mail);
        module.shareLog(shared);
        assertNull(shared.error);
        // shareLog wraps its send intent in a chooser. The wrapped intent's stream extra names a
        // file ending in .log.txt.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(inner.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".log.txt"));

        // encrypt and decrypt round-trip a value, and decrypt answers null for the next string
        // instead of throwing.
        assertEquals("demo@example.com", XmDeviceModule.decrypt(XmDeviceModule.encrypt("demo@example.com")));
        assertNull(XmDeviceModule.decrypt("bm90IGEgY2lwaGVy"));
    }
}
