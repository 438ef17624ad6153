/*
 * Exercises the push manager against the simulated alarm server after logging in the demo account,
 * so the account's devices and their names are known. Every listener callback becomes a short
 * string in events. idle advances the main looper by a second, then returns and clears those
 * strings, so each assertion sees only what the calls since the previous idle produced, in order.
 * Alarm payloads are parsed into AlarmInfo and kept in alarms. One test checks the alarm-name and
 * token-type mappings without using the server.
 */
package com.manager.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sim.SimWorld;
import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** XMPushManager against the simulated alarm server (stubs/com/lib/Mps). */
@RunWith(RobolectricTestRunner.class)
public class XMPushManagerTest {
    private static final String DOOR = "a1b2c3d4e5f60001", GARDEN = "a1b2c3d4e5f60002", SHED = "a1b2c3d4e5f60004";
    private final List<String> events = new ArrayList<>();
    private final List<AlarmInfo> alarms = new ArrayList<>();
    /**
     * Counts onFunSDKResult replies whose what is 6020; the batch test expects one per unlink
     * batch.
     */
    private int batchReplies;
    private Application app;

    private final XMPushManager.OnXMPushLinkListener listener = new XMPushManager.OnXMPushLinkListener() {
        public void onPushLink(int type, String sn, int cmd, int result) { events.add("link " + sn + " " + result); }
        public void onPushUnLink(int type, String sn, int cmd, int result) { events.add("unlink " + sn + " " + result); }
        public void onAlarmInfo(int type, String sn, Message msg, MsgContent ex) {
            AlarmInfo info = new AlarmInfo();
            // The alarm arrives as UTF-8 bytes in ex.pData. The assertion fails the test if those
            // bytes cannot be parsed into AlarmInfo.
            assertTrue(info.onParse(new String(ex.pData, StandardCharsets.UTF_8)));
            alarms.add(info);
            events.add("alarm " + sn);
        }
        public void onIsPushLinkedFromServer(int type, String sn, boolean linked) { events.add("linked " + sn + " " + linked); }
        public void onAllUnLinkResult() { events.add("all unlinked"); }
        public void onLinkDisconnect(int type, String sn) { events.add("disconnect " + sn); }
        public void onPushInit(int type, int result) { events.add("init " + type + " " + result); }
        public void onThirdPushState(String sn, int alarmType, int open, int err) { events.add("line " + alarmType + " " + open); }
        public void onWeChatState(String sn, int state, int err) { events.add("wx " + state); }
        public void onFunSDKResult(Message msg, MsgContent ex) { if (msg.what == 6020) batchReplies++; }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Logging in first fills the device data center. It supplies the device names for batch
        // links and the device list for unLinkAllAlarm().
        XMAccountManager.getInstance().login("demo@example.com", "demo1234", 1, new BaseAccountManager.OnAccountManagerListener() {
            public void onSuccess(int msgId) { }
            public void onFailed(int msgId, int errorId) { }
            public void onFunSDKResult(Message m, MsgContent c) { }
        });
        idle();
    }

    /**
     * Advances the looper one second so queued replies run, then hands back and clears the events,
     * so consecutive calls never see the same event twice.
     */
    private List<String> idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    @Test
    public void alarmTypesMapToTheirTexts() {
        assertEquals("Motion detected", XMPushManager.getAlarmName(app, XMPushManager.TYPE_VIDEO_MOTION));
        assertEquals("Storage read error", XMPushManager.getAlarmName(app, XMPushManager.TYPE_STORAGE_READ_ERROR));
        // The four-argument form takes the event, a user name and a subtype. A known subtype gives
        // its own text, while an unknown one like "Other" gives the event's generic name.
        assertEquals("Someone is ringing the doorbell", XMPushManager.getAlarmName(app, "DoorLockCall", null, "DoorBell"));
        assertEquals("Doorbell", XMPushManager.getAlarmName(app, "DoorLockCall", null, "Other"));
        // For a lock notification, the user name is put into the text.
        assertEquals("Anna opened the door with a fingerprint", XMPushManager.getAlarmName(app, "DoorLockNotify", "Anna", "FingerPrint"));
        assertEquals("Wrong card used on the door lock", XMPushManager.getAlarmName(app, "DoorLockAlarm", "Anna", "CardError"));
        assertEquals("Door lock alarm", XMPushManager.getAlarmName(app, "DoorLockAlarm", null, null));
        // An event with no known text is returned as given.
        assertEquals("SomethingNew", XMPushManager.getAlarmName(app, "SomethingNew"));
        XMPushManager pm = new XMPushManager();
        assertEquals("XiaoMi:" + app.getPackageName(), pm.getPlatformPushTokenType(app, XMPushManager.PUSH_TYPE_XIAOMI));
        assertEquals("Android", pm.getPlatformPushTokenType(app, XMPushManager.PUSH_TYPE_XM));
        // A push type that is neither XiaoMi nor XM gives an empty string.
        assertEquals("", pm.getPlatformPushTokenType(app, 99));
    }

    @Test
    public void registersLinksReceivesAlarmsAndUnlinks() {
        XMPushManager pm = new XMPushManager(listener);
        // isInit is already true right after construction, before initFunSDKPush is called.
        assertTrue(pm.isInit());
        assertTrue(pm.initFunSDKPush(app, "tok-A"));
        // The init reply reports type 1 and result 0.
        assertEquals(List.of("init 1 0"), idle());
        pm.linkAlarm(DOOR, 0);
        pm.isAlarmLinked(DOOR);
        assertEquals(List.of("link " + DOOR + " 0", "linked " + DOOR + " true"), idle());
        // For a linked device, the JSON comes back through onAlarmInfo.
        pm.recvAlarmJsonData("{\"SerialNumber\":\"" + DOOR + "\",\"Event\":\"HumanDetect\",\"StartTime\":\"2024-06-01 10:00:00\"}", 7);
        assertEquals(List.of("alarm " + DOOR), idle());
        assertEquals("Person detected", XMPushManager.getAlarmName(app, alarms.get(0).getEvent()));
        assertEquals("2024-06-01 10:00:00", alarms.get(0).getStartTime());
        pm.unLinkAlarm(DOOR, 0);
        pm.isAlarmLinked(DOOR);
        pm.recvAlarmJsonData("{\"SerialNumber\":\"" + DOOR + "\",\"Event\":\"MotionDetect\"}", 8);
        // After the unlink, the second alarm produces no alarm event; the batch ends with a
        // disconnect for the door instead.
        assertEquals(List.of("unlink " + DOOR + " 0", "linked " + DOOR + " false", "disconnect " + DOOR), idle());
        // LINE and WeChat channels: open, state, close, state
        pm.openThirdPush(DOOR, XMPushManager.PUSH_TYPE_LINE);
        pm.getThirdPushState(DOOR, XMPushManager.PUSH_TYPE_LINE);
        pm.closeThirdPush(DOOR, XMPushManager.PUSH_TYPE_LINE);
        pm.getThirdPushState(DOOR, XMPushManager.PUSH_TYPE_LINE);
        pm.openWeChatPush(GARDEN, 0);
        pm.getWeChatAlarmState(GARDEN, 0);
        pm.closeWeChatPush(GARDEN, 0);
        pm.getWeChatAlarmState(GARDEN, 0);
        // Each of the eight calls reports once, in call order. State reads give 1 after an open
        // and 0 after a close, and LINE reports alarm type 6.
        assertEquals(List.of("line 6 1", "line 6 1", "line 6 0", "line 6 0", "wx 1", "wx 1", "wx 0", "wx 0"), idle());
        pm.unInit();
        assertFalse(pm.isInit());
    }

    @Test
    public void batchLinkKeepsNamesPairedAndUnlinkGoesInBatchesOf200() {
        XMPushManager pm = new XMPushManager(listener);
        pm.initFunSDKPush(app, "tok-B");
        idle();
        // SHED is known to the server but not to this account's data center (no name)
        pm.linkAllAlarm(new String[]{SHED, GARDEN});
        // Links are reported in array order.
        assertEquals(List.of("link " + SHED + " 0", "link " + GARDEN + " 0"), idle());
        // Each subscription is stored under the push token with the device's name from the data
        // center. GARDEN gets "Garden", and SHED, which has no name, gets an empty string rather
        // than a neighbour's name.
        assertEquals("Garden", SimWorld.get().devices.get(GARDEN).data.getJSONObject("alarmSubs").getJSONObject("tok-B").getString("name"));
        assertEquals("", SimWorld.get().devices.get(SHED).data.getJSONObject("alarmSubs").getJSONObject("tok-B").getString("name"));

        List<String> ids = new ArrayList<>();
        // There are 450 ids, each an x followed by 15 zero-padded digits. They go out as 200, 200
        // and 50, hence three batch replies.
        for (int i = 0; i < 450; i++) ids.add(String.format("x%015d", i));
        pm.unLinkAllAlarm(ids);
        List<String> got = idle();
        assertEquals(3, batchReplies);
        // 451 events: the 450 unlinks in order, then "all unlinked" once at the end.
        assertEquals(451, got.size());
        assertEquals("unlink x000000000000449 0", got.get(449));
        assertEquals("all unlinked", got.get(450));
        // all account devices but the offline one (state 0) are unlinked
        batchReplies = 0;
        pm.unLinkAllAlarm();
        assertEquals(List.of("unlink " + DOOR + " 0", "unlink " + GARDEN + " 0", "all unlinked"), idle());
        // The unlink removes the token's entry from the device's subscriptions.
        assertFalse(SimWorld.get().devices.get(GARDEN).data.getJSONObject("alarmSubs").containsKey("tok-B"));
    }
}
