/*
 * Robolectric tests drive the package's dialogs and XMPromptDlg through their real views: they
 * click buttons with performClick, idle the main looper so posted work runs, and read back labels
 * by view id. Every listener made by click() appends its name to the shared clicks list, so one
 * toString comparison checks both which callbacks fired and their order. latest() returns whatever
 * dialog Robolectric recorded last, so each test calls it right after the call that opens a
 * dialog. Countdown checks go through waitFor, which polls and idles repeatedly until the label
 * reaches the expected text.
 */
package com.xm.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldarel.bmguardr.R;
import com.xm.ui.dialog.XMPromptDlg;
import com.xm.ui.widget.icseelogoview.animcontroller.ICSeeLogoAnimController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class DialogsPart2Test {
    private Activity activity;
    /**
     * JUnit 4 builds a new test instance for every test method, so this list starts empty each
     * time, which the "[]" and "[yes]" checks rely on.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialogs built on it
        // have a live window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Listener that only records its name; tests compare clicks.toString(), so a callback that
     * fires twice or out of order changes the string.
     */
    View.OnClickListener click(final String name) {
        return v -> clicks.add(name);
    }

    /**
     * Depends on Robolectric's record of the last dialog; test code reads it immediately after
     * opening one, for example right after the MyAlertDialog constructor.
     */
    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Casts the found view to TextView, so an id that is missing or is not a TextView fails the
     * test with an exception rather than an assertion message.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The countdown ticks on a timer thread and lands on the main looper. */
    static void waitFor(Dialog d, int id, String expected) throws InterruptedException {
        // Polls at most 200 times with 20 ms sleeps, about 4 s in all, idling the main looper each
        // round so ticks posted from the timer thread get applied; the final assertEquals reports
        // the last label seen if it never matched.
        for (int i = 0; i < 200 && !expected.equals(text(d, id)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, text(d, id));
    }

    /**
     * Shows that the negative listener runs on its own when the cancel countdown ends, and that
     * the check box state survives the negative click that closes the prompt.
     */
    @Test
    public void alertDialogButtonsCountdownAndDontRemind() throws Exception {
        MyAlertDialog dialog = new MyAlertDialog(activity);
        Dialog d = latest();
        // Both buttons are set before the divider check, so the divider is expected to be visible
        // once positive and negative are present.
        dialog.setTitle("Delete?").setPositiveButton("Yes", click("yes")).setNegativeButton("No", click("no"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_dialog_divider).getVisibility());
        assertEquals("Delete?", dialog.getTitle());
        d.findViewById(R.id.rl_dialog_positive).performClick();
        assertEquals("[yes]", clicks.toString());

        // With 1 s the label reads "(1s)" at once; when it reaches "(0s)" the negative listener
        // "no" fires without any click, hence "[yes, no]".
        dialog.showCancelCountDown(1);
        assertEquals("(1s)", text(d, R.id.tv_cancel_countdown));
        waitFor(d, R.id.tv_cancel_countdown, "(0s)");
        assertEquals("[yes, no]", clicks.toString());
        dialog.dismiss();

        // "don't remind" prompt: only the negative button, with the check box beside it
        PromptDlg.onShow(activity, "Low battery", "Got it", R.color.theme_color, View.VISIBLE, "Never again", click("got"));
        // The check box result lands in PromptDlg.mNotAgainIsChecked, read statically, so its
        // value can carry over to later tests in the same JVM.
        d = latest();
        assertEquals(View.GONE, d.findViewById(R.id.rl_dialog_positive).getVisibility());
        d.findViewById(R.id.cbNotAgain).performClick();
        // This single click both runs the "got" listener and closes the prompt, which is what the
        // isShowing and clicks checks expect.
        d.findViewById(R.id.rl_dialog_negative).performClick();
        assertTrue(PromptDlg.mNotAgainIsChecked);
        assertFalse(d.isShowing());
        assertEquals("[yes, no, got]", clicks.toString());
    }

    @Test
    public void dismissedCountdownStopsTicking() throws Exception {
        MyAlertDialog dialog = new MyAlertDialog(activity);
        dialog.setNegativeButton("No", click("no"));
        dialog.showCancelCountDown(1);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle(); // the dismiss callback runs
        // Sleeping 1.5 s outlasts the 1-second countdown, and the following idle runs any tick the
        // timer posted; an empty list therefore shows that dismiss stopped the countdown before it
        // could call "no".
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", clicks.toString());
    }

    @Test
    public void promptsDedupAutoDismissEditAndShowAnyView() throws Exception {
        // With no labels given, the positive button defaults to "OK", as the next checks show.
        PromptDlg.onShow(activity, "Format card?", click("ok"), click("cancel"));
        Dialog first = latest();
        assertEquals("Format card?", text(first, R.id.tv_dialog_tip));
        assertEquals("OK", text(first, R.id.tv_dialog_positive));
        PromptDlg.onShow(activity, "Format card?", click("ok"), click("cancel")); // within 5 s: dropped
        // assertSame shows that the repeated prompt opened no new dialog.
        assertSame(first, latest());
        // Answering the prompt closes it and lifts the duplicate block, so the same text can open
        // a fresh dialog right after.
        first.findViewById(R.id.rl_dialog_positive).performClick();
        assertFalse(first.isShowing());
        PromptDlg.onShow(activity, "Format card?", click("ok"), click("cancel")); // answered: may show again
        assertNotEquals(first, latest());
        latest().findViewById(R.id.rl_dialog_negative).performClick();

        // Trace: "ok" comes from the first prompt and "cancel" from the second; after 1 s the
        // auto-dismiss prompt closes itself and calls the first listener, "later", giving "[ok,
        // cancel, later]".
        PromptDlg.onShowAndAutoDismiss(activity, "Upgrade now?", "Later", "Now", 1, click("later"), click("now"));
        Dialog auto = latest();
        waitFor(auto, R.id.tv_cancel_countdown, "(0s)");
        assertFalse(auto.isShowing());
        assertEquals("[ok, cancel, later]", clicks.toString());

        final List<String> results = new ArrayList<>();
        final List<Boolean> confirmed = new ArrayList<>();
        // The edit dialog starts with "cam"; the first callback receives the typed text and the
        // second receives whether the user confirmed.
        PromptDlg.onShowEditDialog(activity, "Name", "cam", results::add, (dlg, confirm) -> confirmed.add(confirm));
        Dialog edit = latest();
        // The input has no id to look up here, so the first EditText found in the window's view
        // tree is used.
        EditText input = find(edit.getWindow().getDecorView(), EditText.class, null);
        assertEquals("cam", input.getText().toString());
        input.setText("garden cam");
        find(edit.getWindow().getDecorView(), Button.class, "OK").performClick();
        // Idling lets any result delivery posted to the main looper run before the lists are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[garden cam]", results.toString());
        assertEquals("[true]", confirmed.toString());

        TextView view = new TextView(activity);
        view.setText("snapshot");
        // XMPromptDlg wraps an arbitrary view; once the looper is idled the view must be attached
        // to the dialog's window.
        Dialog shown = XMPromptDlg.onShow(activity, view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isShowing());
        assertTrue(view.isAttachedToWindow());
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After dismissal the view has no parent, so it can be added to another layout again.
        assertNull(view.getParent());
    }

    /**
     * Depth-first, pre-order search that checks the root before its children and returns the first
     * match, or null if nothing matches; when text is given, the match is cast to TextView, so
     * type must be a TextView subclass.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void spotsDialogShowsItsTitleFromTheFirstShow() {
        // Shows that show(title) sets the title on the very first show, and that the five progress
        // dots move as looper time passes.
        SpotsDialog dialog = new SpotsDialog(activity);
        dialog.show("Searching devices");
        assertEquals("Searching devices", text(dialog, R.id.title));
        ViewGroup progress = dialog.findViewById(R.id.progress);
        assertEquals(5, progress.getChildCount());
        float before = progress.getChildAt(0).getTranslationX();
        // idleFor advances the looper clock by 700 ms, so the dot animation has time to move the
        // first dot by more than the 0.01 tolerance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNotEquals(before, progress.getChildAt(0).getTranslationX(), 0.01f);
        dialog.dismiss();
    }

    @Test
    public void loadingDialogAnimations() {
        // The GIF decoder's native library is built for Android only: on the JVM creating the GIF
        // fails with NoClassDefFoundError (what the base screen catches) and the view stays empty.
        ICSeeLogoAnimController gif = new ICSeeLogoAnimController();
        // If createAnim does not throw, the catch block is skipped and only the embedding checks
        // below apply.
        GifImageView gifView = new GifImageView(activity);
        try {
            gif.createAnim(gifView);
        } catch (NoClassDefFoundError expected) {
            assertNull(gifView.getDrawable());
        }
        LoadingDialog loading = LoadingDialog.getInstance(activity);
        // Embedding puts the GIF view inside the loading dialog, so after show it has a parent and
        // keeps the activity as its context.
        loading.embedAnimation(gif);
        loading.show("Please wait");
        assertSame(activity, gifView.getContext());
        assertTrue(loading.toString(), gifView.getParent() != null && latest().isShowing());
        loading.dismiss();
        // Idling lets the dismissal finish inside this test instead of leaking into the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
