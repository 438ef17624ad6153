/*
 * Tests device-state pushes over MQTT against an embedded broker. XmDeviceStateModule subscribes
 * the device ids it is given, and each sleep state published to a device's topic reaches JS as an
 * XmDeviceState event, which a JS call handler collects.
 * DevStateNotifyMqttManager.webSocketDataParse is also fed JSON directly to check how one message
 * fans out to listener callbacks and how state names map to the numeric codes stored on the
 * device's XMDevInfo in DevDataCenter. Devices the parser updates must be registered in
 * DevDataCenter first, and each test releases its subscriptions or manager when it ends.
 */
package com.xm.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldarel.bmguardr.host.MqttBroker;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.manager.XMFunSDKManager;
import com.manager.device.config.mqtt.DevStateNotifyMqttManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Device states pushed over MQTT (embedded broker on 127.0.0.1) to JS, and how one pushed message is parsed. */
@RunWith(RobolectricTestRunner.class)
public class DevStateMqttTest {
    /**
     * Payloads of the XmDeviceState events emitted to JS, in arrival order; a new list per test
     * instance.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private XmDeviceStateModule module;

    @Before
    public void setUp() throws Exception {
        // The broker is started before each test, ahead of any subscription the module makes.
        MqttBroker.start();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setJSCallHandler((jsModule, method, args) -> {
            // Only events emitted under the name XmDeviceState are kept; args[1] is their payload
            // map.
            if ("XmDeviceState".equals(args[0])) events.add(((ReadableMap) args[1]).toHashMap());
        });
        module = new XmDeviceStateModule(context);
        // The SDK manager is initialised before any device is subscribed.
        XMFunSDKManager.getInstance().initXMCloudPlatform(RuntimeEnvironment.getApplication(), "uuid", "key", "secret", 1, true);
    }

    @After
    public void tearDown() {
        // Drops the module's subscriptions so the next test subscribes from nothing.
        module.releaseDevState();
    }

    /**
     * Registering the device in DevDataCenter is what lets parsed states be stored on this
     * XMDevInfo.
     */
    private static XMDevInfo dev(String devId) {
        XMDevInfo info = new XMDevInfo();
        info.setDevId(devId);
        DevDataCenter.getInstance().addDev(info);
        return info;
    }

    private static String message(String devId, String props) {
        // A pushed message is an object with the device's serial number in sn and a props array of
        // {propCode, propValue} entries.
        return "{\"sn\":\"" + devId + "\",\"props\":[" + props + "]}";
    }

    private static String sleep(String devId, String state) {
        return message(devId, "{\"propCode\":\"sleepState\",\"propValue\":\"" + state + "\"}");
    }

    /** Publishes the message once the device's topic is subscribed and returns the event it brought to JS. */
    private Map<String, Object> push(String topic, String devId, String text) throws Exception {
        // Published once, then polled up to 500 times, about 5 s of real sleeps; each pass runs
        // the main looper's posted work and returns the first collected event for devId. Events
        // for other devices are skipped, not removed.
        MqttBroker.publish(topic + "/" + devId, text);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Map<String, Object> event : events) {
                if (devId.equals(event.get("devId"))) return event;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no XmDeviceState event for " + devId);
    }

    private static Map<String, Object> event(String devId, String state) {
        // Map.equals compares entries only, so an event equals this when it has exactly these
        // three keys and values.
        return Map.of("devId", devId, "state", state, "type", "deviceState");
    }

    @Test
    public void subscribedDevicesReceiveTheirSleepStates() throws Exception {
        XMDevInfo door = dev("mqtt-door"), garden = dev("mqtt-garden");
        module.updateAllDevState(JavaOnlyArray.of("mqtt-door", "mqtt-garden"));
        assertEquals(event("mqtt-door", "LightSleep"), push("status", "mqtt-door", sleep("mqtt-door", "LightSleep")));
        // Messages on both the status and the devicemsg topic reach JS.
        assertEquals(event("mqtt-garden", "DeepSleep"), push("devicemsg", "mqtt-garden", sleep("mqtt-garden", "DeepSleep")));
        assertEquals(2, door.getDevState());
        // LightSleep is stored as state 2 and DeepSleep as 5.
        assertEquals(5, garden.getDevState());
    }

    @Test
    public void subscribingAgainAfterAReleaseWorks() throws Exception {
        module.updateAllDevState(JavaOnlyArray.of("mqtt-first"));
        // The first push confirms a working subscription before it is released.
        push("status", "mqtt-first", sleep("mqtt-first", "WakeUp"));
        module.releaseDevState();
        module.updateAllDevState(JavaOnlyArray.of("mqtt-again"));
        // After the release, a new subscription for another device still delivers.
        assertEquals(event("mqtt-again", "PreSleep"), push("status", "mqtt-again", sleep("mqtt-again", "PreSleep")));
    }

    /** Records each callback as one line. */
    private static class Recorder extends ArrayList<String> implements DevStateNotifyMqttManager.OnDevStateNotifyListener {
        public void onReconnecting() {}
        public void onReconnected() {}
        public void onConnected() {}
        public void onDisconnected() {}
        public void onDevErrorState(String devId, String code, Object value, JSONObject params) { add("error " + devId + " " + code + " " + value); }
        public void onDevFunState(String devId, String code, Object value, JSONObject params) { add("fun " + devId + " " + code + " " + value); }
        public void onDevMasterCtrlState(String devId, Object value, JSONObject params) { add("master " + devId + " " + value); }
        /**
         * The sleep line ends with params' sn, showing the whole message is passed as params.
         */
        public void onDevSleepState(String devId, Object value, JSONObject params) { add("sleep " + devId + " " + value + " " + params.getString("sn")); }
    }

    @Test
    public void oneMessageFansOutToEachProp() {
        XMDevInfo info = dev("parsed");
        DevStateNotifyMqttManager manager = DevStateNotifyMqttManager.getInstance(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        manager.addNotifyListener(recorder);
        // Five props in one message: a sleep state, a master state, a battery level, an error with
        // events and an unknown code.
        manager.webSocketDataParse(message("parsed", "{\"propCode\":\"sleepState\",\"propValue\":\"LightSleep\"},"
                + "{\"propCode\":\"masterSleepState\",\"propValue\":\"Wake\"},"
                + "{\"propCode\":\"batteryPower\",\"propValue\":80},"
                + "{\"propCode\":\"feedingError\",\"propValue\":1,\"events\":[\"jam\"]},"
                + "{\"propCode\":\"unknown\",\"propValue\":1}"));
        // Callbacks follow the props' order; the error's value is its events array, and the
        // unknown code reaches no callback.
        assertEquals(List.of("sleep parsed LightSleep parsed", "master parsed Wake", "fun parsed batteryPower 80",
                "error parsed feedingError [\"jam\"]"), recorder);
        assertEquals(2, info.getDevState());
        // LightSleep stores 2 as the device state and Wake stores 4 as the master control state.
        assertEquals(4, info.getDevMasterCtrlState());
        // Releases the manager obtained through getInstance so the next test's manager starts
        // without this listener.
        manager.release();
    }

    @Test
    public void stateNamesMapToStoredCodes() {
        XMDevInfo info = dev("mapped-mqtt");
        DevStateNotifyMqttManager manager = DevStateNotifyMqttManager.getInstance(RuntimeEnvironment.getApplication());
        String[] sleepNames = {"PreSleep", "LightSleep", "WakeUp", "deepsleep", "Dozing"};
        // Codes expected for each name in turn: PreSleep 6, LightSleep 2, WakeUp 3, and both the
        // lowercase deepsleep and Dozing 5.
        int[] codes = {6, 2, 3, 5, 5};
        for (int i = 0; i < sleepNames.length; i++) {
            manager.webSocketDataParse(sleep("mapped-mqtt", sleepNames[i]));
            // The name is the assertion's message, so a failure shows which one mapped wrongly.
            assertEquals(sleepNames[i], codes[i], info.getDevState());
        }
        assertEquals("deep sleep also puts the master control to sleep", 5, info.getDevMasterCtrlState());
        String[] masterNames = {"Sleep", "Wake", "Off"};
        // Sleep stores 2 as the master control state, and both Wake and Off store 4.
        int[] masterCodes = {2, 4, 4};
        for (int i = 0; i < masterNames.length; i++) {
            manager.webSocketDataParse(message("mapped-mqtt", "{\"propCode\":\"masterSleepState\",\"propValue\":\"" + masterNames[i] + "\"}"));
            assertEquals(masterNames[i], masterCodes[i], info.getDevMasterCtrlState());
        }
        Recorder recorder = new Recorder();
        // The listener is added only now, so none of the messages above are recorded.
        manager.addNotifyListener(recorder);
        manager.webSocketDataParse(message("mapped-mqtt", "{\"propCode\":\"feedingError\",\"propValue\":1},{\"propCode\":\"sleepState\"}"));
        assertTrue("an error without events and a state without value reach no one", recorder.isEmpty());
        // Releases the manager so the next test starts without this listener.
        manager.release();
    }
}
