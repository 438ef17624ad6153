/*
 * Checks the system ability manager against the simulated cloud's per-device capability sets after
 * logging in the demo account. The manager is a singleton, so each test gets the same instance,
 * and tearDown releases it after each test. Queries reply asynchronously: idle advances the main
 * looper one second, then returns and clears what listeners put in results. The last test calls
 * the cloud-storage state rules directly with hand-built capability maps.
 */
package com.manager.sysability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sim.SimWorld;
import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** SysAbilityManager against the simulated cloud's capability sets (device "caps" in sim-data.json). */
@RunWith(RobolectricTestRunner.class)
public class SysAbilityManagerTest {
    private static final String DOOR = "a1b2c3d4e5f60001", GARDEN = "a1b2c3d4e5f60002";
    private final List<Object> results = new ArrayList<>();
    private Application app;
    private SysAbilityManager mgr;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        XMAccountManager.getInstance().login("demo@example.com", "demo1234", 1, new BaseAccountManager.OnAccountManagerListener() {
            public void onSuccess(int msgId) { }
            public void onFailed(int msgId, int errorId) { }
            public void onFunSDKResult(Message m, MsgContent c) { }
        });
        idle();
        mgr = SysAbilityManager.getInstance();
    }

    @After
    public void tearDown() {
        mgr.release();
    }

    private List<Object> idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Object> out = new ArrayList<>(results);
        results.clear();
        return out;
    }

    @Test
    public void abilitiesComeFromTheCloudThenTheCache() {
        OnSysAbilityResultListener<Boolean> flag = new OnSysAbilityResultListener<Boolean>() {
            public void onSupportResult(Boolean result, boolean ignoreIOT) { results.add(result + "/" + ignoreIOT); }
        };
        // Nothing is cached yet, so isSupport returns false at once. The cloud answer, true, then
        // reaches the listener with ignoreIOT true.
        assertFalse(mgr.isSupport(app, DOOR, "xmc.css.vid.support", false, flag));
        assertEquals(List.of("true/true"), idle());
        // This time the cached value is returned directly as true, and the listener gets it again
        // with ignoreIOT false.
        assertTrue(mgr.isSupport(app, DOOR, "xmc.css.vid.support", false, flag));
        assertEquals(List.of("true/false"), idle());

        OnSysAbilityResultListener<SysDevAbilityInfoBean> bean = new OnSysAbilityResultListener<SysDevAbilityInfoBean>() {
            public void onSupportResult(SysDevAbilityInfoBean result, boolean ignoreIOT) { results.add(result); }
        };
        mgr.getSysDevAbilityInfos(app, DOOR, true, bean);
        mgr.getSysDevAbilityInfos(app, GARDEN, false, bean);
        // The two requests bring three listener calls in all.
        assertEquals(3, idle().size());
        // DOOR's cached config maps to cloud storage state 1.
        assertEquals(1, mgr.getDevCloudStorageState(mgr.getSysDevAbilityFromLocal(DOOR).getConfigSupports()));
        assertEquals(List.of(0), mgr.getNormalUseChnList(app, DOOR));
        assertTrue(mgr.isDevChnCloud(app, DOOR));
        assertFalse(mgr.isCanMonitor(GARDEN)); // its flow state is 2
        assertTrue(mgr.isCanMonitor(DOOR));
    }

    @Test
    public void allDevicesAreRefreshedInBatchesOf20AndCountTowardsCloudSupport() {
        for (int i = 0; i < 22; i++) {
            String id = String.format("b%015d", i);
            SimWorld.get().addDevice(id, JSONObject.parseObject("{\"state\":1,\"caps\":{\"xmc.service.support\":false}}"));
            XMDevInfo info = new XMDevInfo();
            info.setDevId(id);
            DevDataCenter.getInstance().addDev(info);
        }
        // Nothing has been fetched yet, so no device counts as supporting the cloud.
        assertFalse(mgr.hasDevSupportCloud());
        mgr.updateAllDevAbility(app, devIds -> results.add(devIds.size()));
        // The 22 devices added here plus the account's own make 25, requested as a batch of 20 and
        // then one of 5.
        assertEquals(List.of(20, 5), idle());
        assertTrue(mgr.hasDevSupportCloud()); // the front door supports the cloud service
        mgr.removeData(DOOR);
        // Removing DOOR's data leaves only devices whose caps set the service flag to false.
        assertFalse(mgr.hasDevSupportCloud());
    }

    @Test
    public void aRequestThatCannotBeSentGivesAMapListenerAnEmptyMap() {
        // An empty device id cannot be sent, yet the listener still gets a reply: an empty map.
        mgr.isSupports(app, "", true, new OnSysAbilityResultListener<Map<String, Object>>() {
            public void onSupportResult(Map<String, Object> result, boolean ignoreIOT) { results.add(result); }
        });
        assertEquals(List.of(new HashMap<>()), idle());
    }

    @Test
    public void aListenerIsLetGoOnceItsReplyCame() throws Exception {
        mgr.isSupports(app, DOOR, true, new OnSysAbilityResultListener<Map<String, Object>>() {
            public void onSupportResult(Map<String, Object> result, boolean ignoreIOT) { results.add(result); }
        });
        assertEquals(1, idle().size());
        // pendingListeners is private, so it is read by reflection. An empty map shows the
        // listener was dropped after its reply.
        Field pending = SysAbilityManager.class.getDeclaredField("pendingListeners");
        pending.setAccessible(true);
        assertEquals(0, ((Map<?, ?>) pending.get(mgr)).size());
    }

    /**
     * Builds a map from alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> caps(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void cloudStorageStateRules() {
        String S = "xmc.css.vid.support", EN = "xmc.css.vid.enable", N = "xmc.css.vid.normal";
        String CH = "xmc.css.vid.enable.channels", T = "xmc.css.vid.expirationtime.channels";
        // per channel: one enabled and unexpired channel is enough; enabled but expired gives 2; none enabled 3
        assertEquals(1, mgr.getDevCloudStorageState(caps(S, true, CH, "false_true", T, "4102444800_4102444800")));
        // Both channels are enabled, but their times 1000 and 0 are past, which gives 2.
        assertEquals(2, mgr.getDevCloudStorageState(caps(S, true, N, true, CH, "true_true", T, "1000_0")));
        assertEquals(3, mgr.getDevCloudStorageState(caps(S, true, CH, "false", T, "4102444800")));
        // device-level flags when the channel lists are missing or of unequal length
        assertEquals(1, mgr.getDevCloudStorageState(caps(S, true, N, true, CH, "true_true", T, "1")));
        // With only enable set the state is 2; with only support set it is 3.
        assertEquals(2, mgr.getDevCloudStorageState(caps(S, true, EN, true)));
        assertEquals(3, mgr.getDevCloudStorageState(caps(S, true)));
        // Without the support flag the state is 0, whatever else is set.
        assertEquals(0, mgr.getDevCloudStorageState(caps(EN, true, N, true)));
        // When called directly with lists of unequal length, the channel check returns 0.
        assertEquals(0, mgr.checkDevChnCloudState(new String[]{"true"}, new String[]{"1", "2"}));
    }
}
