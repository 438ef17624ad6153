/*
 * Runs the same flows against the Kotlin demo screens: login, the home list and its back button, a
 * rotation of home, a tap that opens the shared Java abilities screen, and the monitor, including
 * a wrong stored device password retried from a dialog. It reuses XMScreensTest's static helpers,
 * so time passes only through idle and screenshots go to the same directory, named with a
 * "kotlin-" prefix. Each test resets SimWorld, logs in through the Kotlin login screen and starts
 * the next screen from the intent the one before it started.
 */
package com.xm.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.xm.activity.XMScreensTest.idle;
import static com.xm.activity.XMScreensTest.next;
import static com.xm.activity.XMScreensTest.snap;
import static com.xm.activity.XMScreensTest.start;
import static com.xm.activity.XMScreensTest.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldarel.bmguardr.R;
import com.lib.FunSDK;
import com.lib.sim.SimWorld;
import com.manager.db.DevDataCenter;
import com.xm.activity.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.kotlin.account.login.view.XMLoginActivity;
import com.xm.kotlin.device.monitor.view.XMMonitorActivity;
import com.xm.kotlin.main.XMMainActivity;
import com.xm.kotlin.main.devlist.view.XMDeviceListFragment;
import com.xm.ui.widget.ButtonCheck;
import com.xm.ui.widget.XMEditText;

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

import java.util.ArrayList;
import java.util.List;

/** The Kotlin demo screens, each started as the flow before it starts it, against the simulated account and cameras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KotlinScreensTest {
    /**
     * Ids of the simulated cameras; the rows and extras asserted below depend on SimWorld holding
     * these.
     */
    private static final String DOOR = "a1b2c3d4e5f60001", GARDEN = "a1b2c3d4e5f60002", GARAGE = "a1b2c3d4e5f60003";

    @Before
    public void setUp() {
        // Each test starts from the same simulated account and device states.
        SimWorld.reset();
    }

    @After
    public void tearDown() {
        // Resetting afterwards keeps this test's changes, such as a device set awake or a stored
        // password, out of the next test.
        SimWorld.reset();
    }

    /**
     * Fills both fields and taps login, then idles so the result reaches the screen before the
     * toast or the next intent is checked.
     */
    private static void type(XMLoginActivity login, String user, String pwd) {
        ((XMEditText) login.findViewById(R.id.et_account_username)).getEditView().setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.login_page_btn_login).performClick();
        idle(100);
    }

    /**
     * The intent returned is the home screen's; tests that ignore it call this for the logged-in
     * session alone.
     */
    private static Intent loggedIn() {
        XMLoginActivity login = Robolectric.buildActivity(XMLoginActivity.class).setup().get();
        type(login, "demo@example.com", "demo1234");
        return next(login);
    }

    /**
     * Returns a plain View, with no cast to a row type, and idles first so a pending layout pass
     * has placed the children.
     */
    private static View row(RecyclerView list, int i) {
        idle(100);
        return list.getChildAt(i);
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnEmptyAccountAndOpensHomeWithTheRightOne() throws Exception {
        XMLoginActivity login = Robolectric.buildActivity(XMLoginActivity.class).setup().get();
        type(login, "demo@example.com", "wrong");
        assertEquals("Login failed:" + SimWorld.E_PWD, ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        type(login, "", "demo1234");
        assertEquals("Login failed:" + SimWorld.E_USER, ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        // A correct account and password open the Kotlin home screen.
        type(login, "demo@example.com", "demo1234");
        snap(login.getWindow().getDecorView(), "kotlin-login");
        assertEquals(XMMainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void homeListsTheAccountsDevicesWithTheStatesTheServerReports() throws Exception {
        Intent home = loggedIn();
        // Changed after the login, so AWAKE in row three shows the states read when home loads.
        SimWorld.get().devices.get(GARAGE).data.put("state", SimWorld.AWAKE); // comes online after the login
        XMMainActivity main = start(XMMainActivity.class, home);
        // The device tab is selected (1) and the media tab is not (0).
        assertEquals(1, ((ButtonCheck) main.findViewById(R.id.devicelist)).getBtnValue());
        assertEquals(0, ((ButtonCheck) main.findViewById(R.id.media)).getBtnValue());
        RecyclerView list = main.findViewById(R.id.rv_dev_list);
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        // Each row is flattened to "name|id|state" from its visible texts, top to bottom.
        for (int i = 0; i < 3; i++) shown.add(String.join("|", texts(row(list, i), new ArrayList<>())));
        assertEquals(List.of("Front door|" + DOOR + "|在线状态:" + SimWorld.LIGHT_SLEEP,
                "Garden|" + GARDEN + "|在线状态:" + SimWorld.AWAKE, "Garage|" + GARAGE + "|在线状态:" + SimWorld.AWAKE), shown);
        snap(main.getWindow().getDecorView(), "kotlin-main");

        // The title bar's left button is the back button.
        main.findViewById(R.id.xb_main_title).findViewById(R.id.left_ib).performClick(); // back
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeRecreatedAfterARotationShowsOneDeviceList() {
        // The controller is kept so the same activity can be recreated as on a configuration
        // change.
        org.robolectric.android.controller.ActivityController<XMMainActivity> home =
                Robolectric.buildActivity(XMMainActivity.class, loggedIn()).setup();
        idle(100);
        // recreate destroys the activity and builds a new one from its saved state, which restores
        // its fragments; exactly one device list afterwards means home does not add a second one
        // next to the restored one.
        home.recreate();
        idle(100);
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof XMDeviceListFragment).count());
    }

    @Test
    public void aTapOnADeviceOpensItsAbilities() throws Exception {
        XMMainActivity main = start(XMMainActivity.class, loggedIn());
        // a caller's device id goes through while the list's own is unset
        Bundle data = new Bundle();
        data.putString("devId", GARAGE);
        ((XMDeviceListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).turnToActivity(XMDevAbilityActivity.class, data);
        assertEquals(GARAGE, next(main).getStringExtra("devId"));

        RecyclerView devs = main.findViewById(R.id.rv_dev_list);
        idle(100);
        devs.getAdapter().notifyDataSetChanged(); // a tap before the list's next layout is ignored
        // Tapped before the pending layout, so no intent may follow.
        devs.getChildAt(1).performClick();
        assertNull(next(main));
        // After row's idle the same tap opens abilities for the second device, GARDEN.
        row(devs, 1).performClick();
        XMDevAbilityActivity abilities = start(XMDevAbilityActivity.class, next(main));
        assertEquals(GARDEN, abilities.getIntent().getStringExtra("devId"));
        RecyclerView list = abilities.findViewById(R.id.rv_dev_ability);
        assertEquals(6, list.getAdapter().getItemCount());
        // The first ability row shows three texts.
        assertTrue(texts(row(list, 0), new ArrayList<>()).size() == 3);
        snap(abilities.getWindow().getDecorView(), "kotlin-abilities");
    }

    @Test
    public void monitorPlaysAndAfterAWrongDevicePasswordRetriesWithWhatIsTyped() throws Exception {
        loggedIn();
        // This intent is reused below with its devId extra replaced.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMMonitorActivity.class).putExtra("devId", GARDEN);
        XMMonitorActivity monitor = start(XMMonitorActivity.class, intent);
        idle(1000);
        ViewGroup wnd = monitor.findViewById(R.id.fl_monitor_surface);
        // Here the surface's last child is taken as the video image.
        ImageView video = (ImageView) wnd.getChildAt(wnd.getChildCount() - 1);
        assertEquals(640, ((BitmapDrawable) video.getDrawable()).getBitmap().getWidth());
        // The window's texts include the device id shown as the title.
        assertTrue(texts(monitor.getWindow().getDecorView(), new ArrayList<>()).contains(GARDEN)); // title
        snap(monitor.getWindow().getDecorView(), "kotlin-monitor");
        // the shared layout's Capture button names a Java-only handler: this screen does not offer it to a tap
        assertFalse(texts(monitor.getWindow().getDecorView(), new ArrayList<>()).contains(monitor.getString(R.string.screens_capture)));

        // the front door is awake, but the library holds a stale password for it
        SimWorld.get().devices.get(DOOR).data.put("state", SimWorld.AWAKE);
        // Stores the password "old" for DOOR in the library, which the simulated door does not
        // accept, so its login fails and the screen asks for one.
        FunSDK.DevSetDevInfoToLocal(DOOR, "admin", "old", null);
        // putExtra replaces GARDEN on the same intent object.
        monitor = start(XMMonitorActivity.class, intent.putExtra("devId", DOOR));
        idle(1000);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        // The password dialog names the device it asks for.
        assertTrue(texts(dlg.getWindow().getDecorView(), new ArrayList<>()).contains(DOOR));
        ((EditText) dlg.findViewById(R.id.editInputPass)).setText("nope");
        dlg.findViewById(R.id.btnDigOk).performClick();
        idle(1000);
        // A wrong typed password keeps the latest dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // wrong again: asked again
        snap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "kotlin-monitor-password");
        // The current dialog is fetched again, since the one asked again may be a new instance.
        dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.editInputPass)).setText("frontpw");
        dlg.findViewById(R.id.btnDigOk).performClick();
        idle(1000);
        assertTrue(!dlg.isShowing());
        // The password that worked is stored for DOOR in DevDataCenter.
        assertEquals("frontpw", DevDataCenter.getInstance().getDevInfo(DOOR).getDevPassword());
        // The surface is looked up again on the screen started for DOOR before its video is
        // checked.
        wnd = monitor.findViewById(R.id.fl_monitor_surface);
        video = (ImageView) wnd.getChildAt(wnd.getChildCount() - 1);
        assertEquals(640, ((BitmapDrawable) video.getDrawable()).getBitmap().getWidth());
        snap(monitor.getWindow().getDecorView(), "kotlin-monitor-retried");
    }
}
