/*
 * Drives the Java demo screens under Robolectric in the order a user reaches them: login, home
 * with its device list, the live monitor, the abilities list and the Wi-Fi QR router screen. Each
 * test resets the simulated world, logs in through the real login screen, and then starts each
 * following screen from the intent the screen before it started, so start first checks that the
 * intent names the expected class. Time passes only when the test idles the paused main looper for
 * a set number of milliseconds. The public static helpers idle, start, next, snap and texts are
 * also imported by the Kotlin screens' test.
 */
package com.xm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldarel.bmguardr.R;
import com.lib.FunSDK;
import com.lib.sim.SimWorld;
import com.xm.activity.account.login.view.XMLoginActivity;
import com.xm.activity.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.activity.device.monitor.view.XMMonitorActivity;
import com.xm.activity.device.router.view.SetDevToRouterByQrCodeActivity;
import com.xm.activity.main.XMMainActivity;
import com.xm.activity.main.devlist.view.XMDeviceListFragment;
import com.xm.ui.media.MultiWinLayout;
import com.xm.ui.widget.ButtonCheck;
import com.xm.ui.widget.ListSelectItem;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XMSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Java demo screens, each started as the flow before it starts it, against the simulated account and cameras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XMScreensTest {
    /**
     * Device ids of the simulated cameras. The expected rows and extras below depend on SimWorld
     * holding exactly these ids; NEW_CAM is the camera that joins through the router screen.
     */
    private static final String DOOR = "a1b2c3d4e5f60001", GARDEN = "a1b2c3d4e5f60002", GARAGE = "a1b2c3d4e5f60003",
            NEW_CAM = "a1b2c3d4e5f60005";

    @Before
    public void setUp() {
        // Every test starts from the same simulated account and device states, whatever an earlier
        // test changed.
        SimWorld.reset();
    }

    @After
    public void tearDown() {
        // Resetting again afterwards keeps one test's changes, such as GARAGE set awake, out of
        // whichever test runs next.
        SimWorld.reset();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that window, so
     * a delay posted up to ms ahead fires; anything due later stays queued.
     */
    public static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A null intent fails here instead of starting a screen without its extras. setup creates,
     * starts and resumes the activity with that intent, and the 100 ms idle lets callbacks posted
     * during creation run before the caller inspects the screen.
     */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Takes the next intent this activity passed to startActivity off Robolectric's queue, or null
     * if there is none; each started intent is returned once, so a second call gives the one after
     * it.
     */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The window's picture, saved as target/screens/name.png (the Kotlin screens' test shares these helpers). */
    public static void snap(View decor, String name) throws Exception {
        // The bitmap takes the decor's laid-out size, so the window must already be measured; a
        // zero width or height makes createBitmap throw. NATIVE graphics mode on the class is what
        // gives real pixels here.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        // The directory is relative to the working directory; an existing one is reused and files
        // with the same name are overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Fills both fields and taps the login button, then idles 100 ms so the login result reaches
     * the screen before the caller checks the toast or the next intent.
     */
    private static void type(XMLoginActivity login, String user, String pwd) {
        ((XMEditText) login.findViewById(R.id.et_account_username)).getEditView().setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.login_page_btn_login).performClick();
        idle(100);
    }

    /**
     * Returns the intent the login screen starts, the home screen's. Tests that discard it call
     * this only for the logged-in session the later screens use.
     */
    private static Intent loggedIn() {
        XMLoginActivity login = Robolectric.buildActivity(XMLoginActivity.class).setup().get();
        type(login, "demo@example.com", "demo1234");
        return next(login);
    }

    /**
     * Depth-first, returning the first TextView whose whole text equals text; contentEquals also
     * matches styled text. Unlike texts, hidden views are searched too; null if nothing matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The text of every TextView under root that is on screen. */
    public static List<String> texts(View root, List<String> out) {
        // isShown needs the view and all its ancestors visible and attached. Children are visited
        // in order, so a row yields its texts top-down, giving strings like "Garden|id|state" once
        // joined.
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts(((ViewGroup) root).getChildAt(i), out);
        }
        return out;
    }

    /**
     * getChildAt counts attached child views, which equals the adapter position only while the
     * list is scrolled to the top.
     */
    private static ListSelectItem row(RecyclerView list, int i) {
        idle(100); // the layout pass after the adapter's change
        return (ListSelectItem) list.getChildAt(i);
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnEmptyAccountAndOpensHomeWithTheRightOne() throws Exception {
        XMLoginActivity login = Robolectric.buildActivity(XMLoginActivity.class).setup().get();
        type(login, "demo@example.com", "wrong");
        // The toast carries the simulated error code after the prefix; no screen is started on
        // failure.
        assertEquals("Login failed:" + SimWorld.E_PWD, ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        type(login, "", "demo1234");
        assertEquals("Login failed:" + SimWorld.E_USER, ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        // Spaces around the account do not stop the login; the window is captured before the home
        // screen's intent is taken.
        type(login, " demo@example.com ", "demo1234");
        snap(login.getWindow().getDecorView(), "login");
        assertEquals(XMMainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void homeShowsTheDeviceTabAndItsTitleButtonOpensTheRouterScreen() throws Exception {
        XMMainActivity main = start(XMMainActivity.class, loggedIn());
        // The device-list tab is the selected one (value 1); the loop checks the three other tabs
        // are not.
        assertEquals(1, ((ButtonCheck) main.findViewById(R.id.devicelist)).getBtnValue());
        for (int id : new int[]{R.id.media, R.id.cloudserver, R.id.personal}) {
            assertEquals(0, ((ButtonCheck) main.findViewById(id)).getBtnValue());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof XMDeviceListFragment);
        // The title bar's right text button opens the router QR screen.
        main.findViewById(R.id.right_tv).performClick();
        assertEquals(SetDevToRouterByQrCodeActivity.class.getName(), next(main).getComponent().getClassName());

        // a caller's device id goes through while the list's own is unset
        Bundle data = new Bundle();
        data.putString("devId", GARDEN);
        ((XMDeviceListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).turnToActivity(XMMonitorActivity.class, data);
        // The device id reaches the started intent from the bundle alone.
        assertEquals(GARDEN, next(main).getStringExtra("devId"));
    }

    @Test
    public void deviceListShowsTheAccountsDevicesWithTheirStatesAndATapOpensTheMonitor() throws Exception {
        // Logging in first means the garage's state changes only after the login, so the expected
        // AWAKE in row three shows the states read when the home screen loads.
        Intent home = loggedIn();
        SimWorld.get().devices.get(GARAGE).data.put("state", SimWorld.AWAKE); // comes online after the login
        XMMainActivity main = start(XMMainActivity.class, home);
        RecyclerView list = main.findViewById(R.id.rv_dev_list);
        // The demo account owns exactly three simulated cameras.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        // Each row is flattened to "name|id|state" from its visible texts.
        for (int i = 0; i < 3; i++) shown.add(String.join("|", texts(row(list, i), new ArrayList<>())));
        assertEquals(List.of("Front door|" + DOOR + "|在线状态:" + SimWorld.LIGHT_SLEEP,
                "Garden|" + GARDEN + "|在线状态:" + SimWorld.AWAKE, "Garage|" + GARAGE + "|在线状态:" + SimWorld.AWAKE), shown);
        snap(main.getWindow().getDecorView(), "main");

        list.getAdapter().notifyDataSetChanged(); // a tap before the list's next layout is ignored
        // This tap lands on a row before its pending layout, so no intent may follow.
        list.getChildAt(1).performClick();
        assertNull(next(main));
        // row idles first, so after the layout pass the same tap opens the monitor for the second
        // device, GARDEN.
        row(list, 1).performClick();
        Intent monitor = next(main);
        assertEquals(XMMonitorActivity.class.getName(), monitor.getComponent().getClassName());
        assertEquals(GARDEN, monitor.getStringExtra("devId"));
    }

    /**
     * Builds the monitor's intent directly, since these tests need only its devId extra and not
     * the list.
     */
    private static Intent monitorIntent(String devId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMMonitorActivity.class);
        return intent.putExtra("devId", devId);
    }

    @Test
    public void monitorPlaysZoomsCapturesSwitchesStreamAndOpensTheAbilities() throws Exception {
        File log = File.createTempFile("sdk", ".log");
        // Makes FunSDK write the calls it receives to this file; the Stream check and the
        // paused-monitor check below read it back.
        FunSDK.LogInit(log.getPath());
        loggedIn();
        XMMonitorActivity monitor = start(XMMonitorActivity.class, monitorIntent(GARDEN));
        // A full second lets the simulated stream deliver its first frames to the window.
        idle(1000);
        ViewGroup wnd = ((MultiWinLayout) monitor.findViewById(R.id.fl_monitor_surface)).getWnd(0);
        ImageView video = (ImageView) wnd.getChildAt(0);
        // The window's first child shows the decoded frame, 640 pixels wide.
        assertEquals(640, ((BitmapDrawable) video.getDrawable()).getBitmap().getWidth());
        assertTrue(find(monitor.getWindow().getDecorView(), GARDEN) != null); // title

        ((XMSeekBar) monitor.findViewById(R.id.xm_seekbar)).getSeekBar().setProgress(5);
        // Progress 5 on the zoom bar gives a window scale of 2.
        assertEquals(2f, wnd.getScaleX(), 0.01f);
        snap(monitor.getWindow().getDecorView(), "monitor");

        // Capture shows a dialog with the picture taken, the same width as the live frame.
        find(monitor.getWindow().getDecorView(), "Capture").performClick();
        idle(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        ImageView picture = shown.findViewById(R.id.iv_test);
        assertEquals(640, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        snap(shown.getWindow().getDecorView(), "monitor_capture");
        shown.dismiss();

        find(monitor.getWindow().getDecorView(), "Stream").performClick();
        idle(500);
        String calls = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Stream switches channel 0 of the same device to stream 1; the whole log is the
        // assertion's message if the line is missing.
        assertTrue(calls, calls.contains("MediaRealPlay " + GARDEN + " chn=0 stream=1"));

        find(monitor.getWindow().getDecorView(), "Abilities").performClick();
        // Abilities passes the monitor's own device id on to the abilities screen.
        Intent abilities = next(monitor);
        assertEquals(XMDevAbilityActivity.class.getName(), abilities.getComponent().getClassName());
        assertEquals(GARDEN, abilities.getStringExtra("devId"));

        // left before its stream started: it never starts
        Robolectric.buildActivity(XMMonitorActivity.class, monitorIntent(DOOR)).setup().pause();
        // A second of idling gives a stream time to start had the pause not stopped it.
        idle(1000);
        assertTrue(!new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("MediaRealPlay " + DOOR));
        // Turns the call log off again for later tests.
        FunSDK.LogInit(null);
    }

    @Test
    public void abilitiesListWhatTheDeviceReports() throws Exception {
        loggedIn();
        XMMonitorActivity monitor = start(XMMonitorActivity.class, monitorIntent(GARDEN));
        find(monitor.getWindow().getDecorView(), "Abilities").performClick();
        XMDevAbilityActivity abilities = start(XMDevAbilityActivity.class, next(monitor));
        RecyclerView list = abilities.findViewById(R.id.rv_dev_ability);
        // The simulated GARDEN reports six abilities; containsAll checks each "name|group|value"
        // row without fixing their order.
        assertEquals(6, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 6; i++) rows.add(String.join("|", texts(row(list, i), new ArrayList<>())));
        assertTrue(rows.toString(), rows.containsAll(List.of("MotionDetect|AlarmFunction|true", "HumanDetect|AlarmFunction|true",
                "DoubleStream|EncodeFunction|true", "SmartEncode|EncodeFunction|false", "SupportTalk|OtherFunction|true",
                "SupportPTZ|OtherFunction|false")));
        snap(abilities.getWindow().getDecorView(), "abilities");

        // a sleeping camera does not answer: no rows
        XMDevAbilityActivity asleep = start(XMDevAbilityActivity.class,
                new Intent(abilities, XMDevAbilityActivity.class).putExtra("devId", DOOR));
        // The list is set up but stays empty.
        assertEquals(0, ((RecyclerView) asleep.findViewById(R.id.rv_dev_ability)).getAdapter().getItemCount());
    }

    @Test
    public void routerScreenShowsTheWifiQrCodeAndThenTheCameraThatJoined() throws Exception {
        XMMainActivity main = start(XMMainActivity.class, loggedIn());
        main.findViewById(R.id.right_tv).performClick();
        // The same router intent is started three times below under different Wi-Fi conditions.
        Intent router = next(main);
        // no Wi-Fi: no code
        start(SetDevToRouterByQrCodeActivity.class, router);
        // Without a connected network no code is shown and the screen reports at once that no
        // camera joined.
        assertEquals("No camera joined the Wi-Fi", ShadowToast.getTextOfLatestToast());

        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        // Robolectric's WifiManager now reports a connection to HomeNet, which the next start of
        // the screen encodes.
        shadowOf(wifi).setConnectionInfo(info);
        SetDevToRouterByQrCodeActivity screen = start(SetDevToRouterByQrCodeActivity.class, router);
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // The QR code is drawn 400 pixels wide.
        assertEquals(400, qr.getWidth());
        snap(screen.getWindow().getDecorView(), "router");
        idle(1000);
        assertEquals("The camera joined the Wi-Fi", ShadowToast.getTextOfLatestToast());
        // After a second the waiting simulated camera has joined with the encoded SSID.
        assertEquals("HomeNet", SimWorld.get().devices.get(NEW_CAM).data.getJSONObject("wifi").getString("ssid"));

        // no camera waiting: the session ends without one
        ShadowToast.reset();
        start(SetDevToRouterByQrCodeActivity.class, router);
        // 3.5 s lets this session's wait run out, since NEW_CAM has already joined.
        idle(3500);
        assertEquals("No camera joined the Wi-Fi", ShadowToast.getTextOfLatestToast());
    }
}
