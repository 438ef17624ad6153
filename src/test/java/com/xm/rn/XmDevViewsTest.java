/*
 * Tests the QR-code provisioning view and the live video view, each created by its view manager
 * with a React context whose host is a real resumed activity. setUp logs the demo account in
 * through XMAccountManager and installs a JS call handler that records the name and payload of
 * every emitted event in two parallel lists, which take and video filter. Provisioning tests set
 * Wi-Fi props, attach the view and wait for XmDevEvent, then check the QR contents, the account
 * binding and the failure paths by calling the view's steps directly. Video tests check play
 * states, rate reports, capture, a change of device and two-way talk. Background SDK work is
 * waited for with until, which idles the main looper between real sleeps.
 */
package com.xm.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.FunSDK;
import com.lib.sim.SimWorld;
import com.manager.XMFunSDKManager;
import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The QR-code provisioning view and the live video view, as XmReactPackage hands them to React, against the
    simulated cameras (stubs/com/lib/sim). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XmDevViewsTest {
    /**
     * Ids of the simulated cameras; NEW_CAM is the one waiting to join a network and be bound.
     */
    private static final String NEW_CAM = "a1b2c3d4e5f60005", DOOR = "a1b2c3d4e5f60001", GARDEN = "a1b2c3d4e5f60002",
            GARAGE = "a1b2c3d4e5f60003";
    /**
     * names and events are parallel lists: names[i] is the name under which events[i] was emitted,
     * so they are always cleared together.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private Application app;
    private ReactApplicationContext context;
    private Activity activity;

    @Before
    public void setUp() {
        // Security.addProvider returns -1 when a provider of the same name is already installed,
        // so adding it in every test installs it once.
        Security.addProvider(new BouncyCastleProvider());
        SimWorld.reset();
        app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        context.setJSCallHandler((module, method, args) -> {
            names.add((String) args[0]);
            events.add(((ReadableMap) args[1]).toHashMap());
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the context with this activity gives views created from it a current activity.
        context.onHostResume(activity);
        XMFunSDKManager.getInstance().initXMCloudPlatform(app, "uuid", "key", "secret", 1, true);
        // The listener ignores the result; the 100 ms idle below lets the simulated login complete
        // before a test starts.
        XMAccountManager.getInstance().login("demo@example.com", "demo1234", 1, new BaseAccountManager.OnAccountManagerListener() {
            public void onSuccess(int msgId) {
            }

            public void onFailed(int msgId, int errorId) {
            }

            public void onFunSDKResult(android.os.Message message, com.lib.MsgContent msgContent) {
            }
        });
        idle(100);
    }

    @After
    public void tearDown() {
        SimWorld.reset();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and lets the background threads work) until the condition holds, up to 10 s. */
    private void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 passes, each advancing the looper's clock 100 ms and sleeping 10 ms of real
        // time: up to 10 s of looper time and about 1 s of real time, after which the assertion
        // fails if the condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Keeps the payloads whose name matches, in emission order.
     */
    private List<Map<String, Object>> take(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) out.add(events.get(i));
        }
        return out;
    }

    private JSONObject sim(String devId) {
        // Returns the simulated device's live JSON, so a test's put changes what the simulation
        // does.
        return SimWorld.get().devices.get(devId).data;
    }

    private XmDevQRCodeView qrView(XmDevQRCodeViewManager manager) {
        return manager.createView(new ThemedReactContext(context, activity));
    }

    private void homeNet() {
        // Wi-Fi state the provisioning view reads: HomeNet with WPA2 security, and a DHCP address
        // that becomes the QR's I: field.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult scan = new ScanResult();
        scan.SSID = "HomeNet";
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(List.of(scan));
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds the address in little-endian byte order: bytes 7F 00 00 01 read low first
        // give 127.0.0.1.
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @Test
    public void qrCodeCarriesTheWifiAndTheCameraItBringsIsBoundToTheAccount() throws Exception {
        homeNet();
        XmDevQRCodeViewManager manager = new XmDevQRCodeViewManager();
        XmDevQRCodeView view = qrView(manager);
        // Both props are set before the view is attached; attaching it starts provisioning.
        manager.wifiSsid(view, "HomeNet");
        manager.wifiPsw(view, "secret;42");
        activity.setContentView(view);
        until(() -> !take("XmDevEvent").isEmpty());

        Bitmap qr = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.qrImageView)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // Copies the QR bitmap's pixels row by row so ZXing can decode them.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The ';' in the password appears escaped as "\;" inside the P: field, while S: and I:
        // carry the SSID and DHCP address.
        assertTrue(text, text.contains("S:HomeNet;") && text.contains("P:secret\\;42;") && text.contains("I:127.0.0.1;"));
        // The camera received the password unescaped.
        assertEquals("secret;42", sim(NEW_CAM).getJSONObject("wifi").getString("password"));

        Map<String, Object> event = take("XmDevEvent").get(0);
        assertEquals("SUCCESS", event.get("status"));
        assertEquals(NEW_CAM, event.get("devId"));
        assertEquals(sim(NEW_CAM).getString("token"), event.get("deviceToken"));
        // The event carries the device password encrypted; XmDeviceModule.decrypt must turn it
        // back into the simulated camera's password.
        assertEquals(sim(NEW_CAM).getString("password"), XmDeviceModule.decrypt((String) event.get("devPassword")));
        assertTrue(SimWorld.get().accounts.get("demo@example.com").getJSONArray("devices").contains(NEW_CAM));
        // The bound camera is known locally under the name the simulation gives it.
        assertEquals("New camera", DevDataCenter.getInstance().getDevInfo(NEW_CAM).getDevName());
        // Releases the view the manager created.
        manager.onDropViewInstance(view);
    }

    @Test
    public void fastProvisionSetBeforeAttachStartsOneQuickSet() throws Exception {
        homeNet();
        File log = File.createTempFile("sdk", ".log");
        FunSDK.LogInit(log.getPath());
        XmDevQRCodeViewManager manager = new XmDevQRCodeViewManager();
        XmDevQRCodeView view = qrView(manager);
        manager.wifiSsid(view, "HomeNet");
        manager.wifiPsw(view, "secret;42");
        // Fast provisioning is also turned on before attach.
        manager.enableFastProvision(view, true);
        activity.setContentView(view);
        // The log is read right after attaching, and exactly one DevStartQuickSetWiFi call means
        // enabling before attach and the attach itself do not start it twice.
        long quickSets = java.nio.file.Files.readAllLines(log.toPath()).stream().filter(l -> l.contains("DevStartQuickSetWiFi")).count();
        assertEquals(1, quickSets);
        manager.onDropViewInstance(view);
    }

    private XMDevInfo dev(String devId) {
        // Unlike the other tests' devices, this one is not added to DevDataCenter; it only carries
        // the id into the view's steps.
        XMDevInfo info = new XMDevInfo();
        info.setDevId(devId);
        return info;
    }

    /** One failure at a time: the FAIL (or SUCCESS) events it ends in. */
    private List<Map<String, Object>> ending(Runnable start) throws InterruptedException {
        names.clear();
        events.clear();
        start.run();
        until(() -> !take("XmDevEvent").isEmpty());
        idle(5000);
        return take("XmDevEvent");
    }

    private static void assertFail(int errorId, List<Map<String, Object>> ended) {
        // Exactly one event, so a failure that also sent a SUCCESS or a second FAIL does not pass.
        assertEquals(1, ended.size());
        assertEquals("FAIL", ended.get(0).get("status"));
        assertEquals(errorId, ended.get(0).get("errorId"));
    }

    @Test
    public void provisioningFailuresEndInOneEventAfterTheirRetries() throws Exception {
        // The view is never attached, so no provisioning starts on its own; each step below is
        // called directly.
        XmDevQRCodeView view = qrView(new XmDevQRCodeViewManager());
        // the camera has not joined: three retries of the random credentials, then FAIL
        assertFail(SimWorld.E_OFFLINE, ending(() -> view.fetchRandomUserPwd(dev(NEW_CAM))));
        // The retry counter is back at zero after the last retry gives up.
        assertEquals(0, view.retryCount.get());
        // an unknown device: FAIL at once
        assertFail(SimWorld.E_NO_DEV, ending(() -> view.fetchRandomUserPwd(dev("ffffffffffffffff"))));
        // a device without credentials from the random fetch cannot log in
        assertFail(SimWorld.E_DEV_PWD, ending(() -> view.deviceManager.loginDevByLowPower(GARDEN,
                new LowPowerLoginListener(new RandomPwdListener(view, dev(GARDEN))))));
        // the crypt number of an offline device: one retry, then FAIL
        assertFail(SimWorld.E_OFFLINE, ending(() -> view.fetchCloudCryNum(dev(GARAGE))));
        // The crypt number's single retry is used up once it has failed.
        assertEquals(false, view.cloudCryRetryAllowed);
        // a crypt number that is not the device's is refused by the cloud
        XMDevInfo wrong = dev(NEW_CAM);
        // A crypt number that does not match NEW_CAM's.
        wrong.setCloudCryNum("00000000");
        assertFail(SimWorld.E_CRY_NUM, ending(() -> view.addDevToAccount(wrong, true)));

        // credentials already handed out (-400009): bound without them; bound again (-604101): still SUCCESS
        sim(NEW_CAM).put("lan", new JSONObject());
        sim(NEW_CAM).put("state", SimWorld.AWAKE);
        // With the camera awake and an empty lan object, the random fetch still ends in one
        // SUCCESS.
        List<Map<String, Object>> ended = ending(() -> view.fetchRandomUserPwd(dev(NEW_CAM)));
        assertEquals(1, ended.size());
        assertEquals("SUCCESS", ended.get(0).get("status"));
        // Binding the same camera a second time also ends in SUCCESS.
        ended = ending(() -> view.addDevToAccount(dev(NEW_CAM), true));
        assertEquals(1, ended.size());
        assertEquals("SUCCESS", ended.get(0).get("status"));
    }

    private XmDevVideoView videoView(XmDevVideoViewManager manager, String devId) {
        // The device id is set before the view is attached, then 100 ms of idling lets the start
        // begin.
        XmDevVideoView view = manager.createView(new ThemedReactContext(context, activity));
        manager.devId(view, devId);
        activity.setContentView(view);
        idle(100);
        return view;
    }

    private List<Map<String, Object>> video(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Keeps the XmDevVideoEvent payloads of one type, in emission order.
        for (Map<String, Object> e : take("XmDevVideoEvent")) {
            if (type.equals(e.get("type"))) out.add(e);
        }
        return out;
    }

    @Test
    public void liveVideoPlaysReportsItsRateAndCapturesAPicture() throws Exception {
        XmDevVideoViewManager manager = new XmDevVideoViewManager();
        XmDevVideoView view = videoView(manager, GARDEN);
        // 2.5 s of play gives exactly two rate reports, each a rate like 128.00KB/S with two
        // decimals.
        idle(2500);
        assertEquals("PLAY", video("playState").get(0).get("status"));
        assertEquals(2, video("playRate").size());
        assertTrue(((String) video("playRate").get(0).get("rate")).matches("128\\.\\d\\dKB/S"));

        // Command 1 writes one PNG into Pictures/aldarel whose name starts with the device id, as
        // wide as the live frame.
        manager.receiveCommand(view, 1, null);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aldarel");
        File[] pictures = dir.listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().startsWith(GARDEN));
        byte[] png = java.nio.file.Files.readAllBytes(pictures[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(640, picture.getWidth());

        // Command 5 ends in a STOP play state.
        manager.receiveCommand(view, 5, null);
        List<Map<String, Object>> states = video("playState");
        assertEquals("STOP", states.get(states.size() - 1).get("status"));
        // Every video test ends with command 4 on its view.
        manager.receiveCommand(view, 4, null);

        // a sleeping camera does not stream
        names.clear();
        events.clear();
        videoView(new XmDevVideoViewManager(), DOOR);
        idle(1000);
        // The door camera sleeps, so its view reports FAILED.
        assertEquals("FAILED", video("playState").get(0).get("status"));
    }

    @Test
    public void videoViewAttachedBeforeItsDevIdPlaysItOnceGiven() {
        XmDevVideoViewManager manager = new XmDevVideoViewManager();
        XmDevVideoView view = manager.createView(new ThemedReactContext(context, activity));
        activity.setContentView(view);
        // The device id arrives after the view is attached, and the stream must still start.
        manager.devId(view, GARDEN);
        idle(500);
        assertEquals("PLAY", video("playState").get(0).get("status"));
        manager.receiveCommand(view, 4, null);
    }

    @Test
    public void aNewDevIdEndsThePreviousDevicesStream() {
        XmDevVideoViewManager manager = new XmDevVideoViewManager();
        XmDevVideoView view = videoView(manager, GARDEN);
        idle(1500);
        // Switching to the sleeping door while GARDEN plays; the lists are cleared so only what
        // follows the switch counts.
        manager.devId(view, DOOR);
        names.clear();
        events.clear();
        idle(2500);
        // No rate reports after the switch shows GARDEN's stream ended, and the door's start
        // fails.
        assertEquals(0, video("playRate").size());
        assertEquals("FAILED", video("playState").get(0).get("status"));
        manager.receiveCommand(view, 4, null);
    }

    @Test
    public void talkSendsTheVoiceChangedMicrophoneToTheCamera() throws Exception {
        // Microphone permission is granted so the talk path may open a recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Fills the buffer with a 16-bit little-endian sine wave of amplitude 3000, low
                // byte first.
                for (int i = 0; i + 1 < size; i += 2) {
                    short v = (short) (3000 * Math.sin(i / 8.0));
                    buf[offset + i] = (byte) v;
                    buf[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    // Paces reads at 16000 bytes a second: a 640-byte read sleeps 40 ms. An
                    // interrupted read returns 0 bytes.
                    Thread.sleep(size / 16); // 8000 samples of 2 bytes a second
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        XmDevVideoViewManager manager = new XmDevVideoViewManager();
        XmDevVideoView view = videoView(manager, GARDEN);
        manager.speakerType(view, 1);
        manager.enableMic(view, true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Waits until the camera has received 1280 bytes, 80 ms of audio at this pace.
        until(() -> sim(GARDEN).getJSONObject("talk").getLongValue("bytes") >= 1280);
        assertEquals(2, sim(GARDEN).getJSONObject("talk").getIntValue("duplex"));
        // Talk in duplex mode 2 and the audio mode switched to in-call while the microphone is on.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());

        manager.enableMic(view, false);
        assertEquals(false, sim(GARDEN).getJSONObject("talk").getBooleanValue("open"));
        // Turning the microphone off closes the camera's talk and restores the normal audio mode.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        manager.receiveCommand(view, 4, null);
        // Removes the sine source so later tests do not record it.
        ShadowAudioRecord.clearSource();
    }
}
