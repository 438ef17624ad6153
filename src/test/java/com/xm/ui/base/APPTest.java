/*
 * Exercises the static APP helpers under Robolectric. After APP.Init they follow the most recently
 * created activity, and toasts, wait dialogs and progress dialogs appear there. ListenAllBtns
 * attaches one click listener across a whole view tree. Dialog checks go through ShadowDialog's
 * latest dialog, so each one is read right after its show call.
 */
package com.xm.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aldarel.bmguardr.R;
import com.xm.ui.widget.dialog.SpotsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APPTest {
    @Test
    public void followsTheCurrentActivityAndShowsItsDialogsThere() {
        APP.Init(RuntimeEnvironment.getApplication());
        // setup() drives the activity to resumed. CurActive follows each newly created activity,
        // so once the second exists it no longer returns the first.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(first, APP.CurActive());
        assertTrue(APP.GetScreenWidth() > 0 && APP.GetScreenHeight() > 0);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, APP.CurActive());

        APP.ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // ShowWait and ShowProgess each open a dialog that the matching DismissWait or HideProgess
        // closes; the progress dialog is a SpotsDialog.
        APP.ShowWait("Wait");
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        APP.DismissWait();
        assertFalse(wait.isShowing());

        APP.ShowProgess("Loading");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof SpotsDialog && progress.isShowing());
        APP.HideProgess();
        assertFalse(progress.isShowing());

        // The main looper is idled before the check, so a show that ShowDialog queues rather than
        // performs at once is still seen.
        APP.ShowDialog(progress, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isShowing());
    }

    @Test
    public void listenAllBtnsWiresEveryLeafButSeekBars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        // The root carries the layoutRoot id before it becomes the content view that ListenAllBtns
        // works on.
        root.setId(R.id.layoutRoot);
        Button a = new Button(activity), b = new Button(activity);
        FrameLayout nested = new FrameLayout(activity);
        nested.addView(b);
        SeekBar seek = new SeekBar(activity);
        root.addView(a);
        root.addView(nested);
        root.addView(seek);
        activity.setContentView(root);
        List<Object> clicked = new ArrayList<>();
        APP.ListenAllBtns(activity, clicked::add);
        a.performClick();
        b.performClick();
        // Each click reaches the listener with the clicked view itself, including b inside the
        // nested FrameLayout. The SeekBar gets no click listener at all.
        assertEquals(List.of(a, b), clicked);
        assertFalse(seek.hasOnClickListeners());
    }
}
