/*
 * Runs IDRManager against the simulated battery camera "Front door", which setUp puts into light
 * sleep after logging in to the demo account. Callbacks reach the test through the main looper, so
 * idle() advances its clock and take() drains the recorded events. The first test covers the wait
 * overlay, waking, storage and battery reports, the delayed sleep queue, and sleep after
 * onDestroy. The second sets how many wake attempts the simulator ignores, to check that one
 * missed wake is retried and two give an offline error.
 */
package com.manager.device.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.lib.sim.SimWorld;
import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Wake and sleep of the battery camera "Front door" (light sleep in stubs/com/lib/sim/sim-data.json). */
@RunWith(RobolectricTestRunner.class)
public class IDRManagerTest {
    private static final String DOOR = "a1b2c3d4e5f60001";
    private final List<String> events = new ArrayList<>();
    private final IDRManagerCallBack callBack = new IDRManagerCallBack() {
        @Override
        public void onError(Message msg, MsgContent msgContent) {
            events.add("error " + msg.arg1);
        }

        @Override
        public void onFail(int number) {
            events.add("fail " + number);
        }

        @Override
        public void onStartWakeUp() {
            events.add("waking");
        }

        @Override
        public void onSuccess(Object result) {
            events.add("ok " + result);
        }
    };
    private Application app;
    private SimWorld.Device door;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        door = SimWorld.get().devices.get(DOOR);
        // Each test starts with the door asleep, whatever an earlier test left it in.
        door.setState(SimWorld.LIGHT_SLEEP);
        XMAccountManager.getInstance().login("demo@example.com", "demo1234", 1, new BaseAccountManager.OnAccountManagerListener() {
            @Override
            public void onSuccess(int msgId) {
            }

            @Override
            public void onFailed(int msgId, int errorId) {
            }

            @Override
            public void onFunSDKResult(Message msg, MsgContent ex) {
            }
        });
        // Lets the login finish before a test wakes the device.
        idle(1);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<String> take() {
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    @Test
    public void wakeReportsAndSleep() {
        // A real activity is needed so showWait can add its view to the content frame.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IDRManager idr = new IDRManager(activity, DOOR);
        assertTrue(IDRManager.isUnWakeUp(DOOR));
        idr.showWait(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The wait view is the single child of the content frame; dismissWait must remove it.
        assertEquals(1, content.getChildCount());
        assertTrue(idr.onCreate(callBack));
        idle(1);
        idr.dismissWait();
        assertEquals(0, content.getChildCount());
        // One "waking" and one success per wake.
        assertEquals(List.of("waking", "ok false"), take());
        assertTrue(IDRManager.isWake(DOOR));
        assertEquals(IDRWake.STATE_AWAKE, idr.getWakeUpState());

        idr.requestStorageSize(callBack);
        // The battery listener gets level, status, storage status and percent, with status 0 and
        // storage 1 expected here.
        idr.receiveBatteryInfo((pel, status, storage, percent) -> events.add("battery " + pel + " " + status + " " + storage + " " + percent));
        idle(1);
        assertEquals(List.of("ok {\"RemainSpace\":12008,\"TotalSpace\":30436}", "battery 4 0 1 87"), take());
        // The last storage status kept by the manager matches the battery report's storage value
        // of 1.
        assertEquals(1, idr.getLastStorageStatus());
        idr.cancelBatteryInfo();

        // queued sleep: cancelled while in use, taken after the delay otherwise
        IDRManager.addToSleepQueue(app, DOOR);
        IDRManager.removeFromSleepQueue(app, DOOR);
        idle(20);
        assertTrue(IDRManager.isWake(DOOR));
        // the manager leaving ends its play; its sleep is queued and taken
        idr.clear();
        // onDestroy(false) queues the sleep, and 20 seconds are enough for it to be taken.
        idr.onDestroy(false);
        idle(20);
        assertTrue(IDRManager.isUnWakeUp(DOOR));
        // a cleared manager still wakes the device
        assertTrue(idr.onRestart(callBack));
        idle(1);
        assertEquals(List.of("waking", "ok false"), take());
    }

    @Test
    public void aMissedWakeUpIsRetriedOnce() throws InterruptedException {
        IDRManager idr = new IDRManager(app, DOOR, false);
        // The simulator ignores one wake attempt, so success needs the single retry.
        door.data.put("wakeMisses", 1);
        idr.onResume();
        idr.onCreate(callBack);
        idle(1);
        // Waits in real time and then idles again, so the retry can run even though it is not
        // driven by the looper clock alone.
        Thread.sleep(1200);
        idle(1);
        assertEquals(List.of("waking", "ok true"), take());

        IDRManager.sleepNow(app, DOOR);
        idle(1);
        assertEquals(IDRWake.STATE_SLEEP, idr.getWakeUpState());
        // Two ignored attempts are more than the one retry, so the wake ends in an error with
        // E_OFFLINE.
        door.data.put("wakeMisses", 2);
        idr.onRestart(callBack);
        idle(1);
        Thread.sleep(1200);
        idle(1);
        assertEquals(List.of("waking", "error " + SimWorld.E_OFFLINE), take());
        assertFalse(IDRManager.isWake(DOOR));
        // Ends the test by destroying the manager with onDestroy(true).
        idr.onDestroy(true);
    }
}
