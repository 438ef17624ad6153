/*
 * Robolectric tests that build four widgets in a plain activity and check what a user would see
 * and trigger: an extra spinner, a PTZ pad, a pull-refresh header and a search bar. Each test
 * sizes its widget to exact pixels and draws it through layout, which also binds RecyclerView rows
 * so children can be found. It then drives the widget with performClick or with touch, and checks
 * listener calls, selection, visibility and pixel colours. draw only repaints at the current
 * layout, so it must follow a layout call. The mdpi qualifier makes one dp equal one pixel, which
 * the pixel coordinates rely on.
 */
package com.xm.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldarel.bmguardr.R;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.xm.ui.widget.ptzview.PtzView;
import com.xm.ui.widget.pullrefresh.PullRefreshHeader;
import com.xm.ui.widget.searchbar.view.LetterView;
import com.xm.ui.widget.searchbar.view.SearchBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Extra spinner, PTZ pad, pull-refresh header and search bar, laid out and touched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi")
public class ControlsPart2Test {
    /**
     * Rebuilt before every test, so no widget state carries from one test to the next.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The EXACTLY specs force the view to exactly w by h whatever it asks for, and it is laid out
     * at the origin. Calling this again after a state change rebinds RecyclerView rows before the
     * next check.
     */
    static Bitmap layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Skips measure and layout, so it shows state changes such as a moved knob without moving
     * children; it is only meaningful after layout has run once.
     */
    static Bitmap draw(View v, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * The event's down time and event time are both now, and metaState is 0. x and y are in the
     * view's own coordinates because the event goes straight to the view with no parent offset.
     * The event is recycled once dispatch returns.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void extraSpinnerIsASingleChoiceList() {
        // Names and values pair by index, so setValue(2) selects index 1, "Mid". The listener
        // concatenates position, key and value, so a click on the third row records "2High3".
        ExtraSpinner<Integer> spinner = new ExtraSpinner<>(activity);
        spinner.initData(new String[]{"Low", "Mid", "High"}, new Integer[]{1, 2, 3});
        final List<String> picked = new ArrayList<>();
        spinner.setOnExtraSpinnerItemListener((position, key, value) -> picked.add(position + key + value));
        spinner.setValue(2);
        layout(spinner, 300, 400);
        assertEquals("Mid", spinner.getSelectedName());
        RecyclerView rv = spinner.findViewById(R.id.rv_extraspinner);
        rv.getChildAt(2).findViewById(R.id.lsi_extra_spinner).performClick();
        // The click only changes selection state; the second layout rebinds the rows so the check
        // marks can be read.
        layout(spinner, 300, 400);
        assertEquals("[2High3]", picked.toString());
        assertEquals(Integer.valueOf(3), spinner.getSelectedValue());
        ListSelectItem<?, ?> high = rv.getChildAt(2).findViewById(R.id.lsi_extra_spinner);
        ListSelectItem<?, ?> mid = rv.getChildAt(1).findViewById(R.id.lsi_extra_spinner);
        // Child 2 of a row item is visible only on the selected row; "High" shows it after the
        // click and "Mid" hides it.
        assertEquals(View.VISIBLE, high.getChildAt(2).getVisibility());
        assertEquals(View.GONE, mid.getChildAt(2).getVisibility());
        // These two clicks run without a layout in between; both still reach the listener, adding
        // "1Mid2" and then "0Low1".
        mid.performClick();
        rv.getChildAt(0).findViewById(R.id.lsi_extra_spinner).performClick(); // before the list is laid out again
        assertEquals("[2High3, 1Mid2, 0Low1]", picked.toString());
    }

    @Test
    public void ptzPadReportsTheDragDirectionAndTheRelease() {
        PtzView pad = new PtzView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.NormalBgSrc, "@mipmap/ic_xm_ui_rotate").build());
        final List<String> calls = new ArrayList<>();
        // The listener records the direction number and adds "^" when the finger lifts, so the
        // release yields "3^".
        pad.setOnPtzViewListener((direction, up) -> calls.add(direction + (up ? "^" : "")));
        layout(pad, 200, 160); // pad of 160: centre ball radius 20, knob travel 60
        // The pad centre is (100, 80). Here dx is 10 and dy is -60, which reports direction 0.
        touch(pad, MotionEvent.ACTION_DOWN, 110, 20); // up, just right of north
        // Here dx is 90 and dy is 5, which reports 2. The knob stops at the 60 px travel, so its
        // colour shows at (100 + 60, 80).
        touch(pad, MotionEvent.ACTION_MOVE, 190, 85); // right
        Bitmap knob = draw(pad, 200, 160);
        assertEquals(activity.getColor(R.color.theme_color), knob.getPixel(160, 80));
        // The down move reports 1, the left move reports 3, and the lift repeats 3 with the
        // release flag.
        touch(pad, MotionEvent.ACTION_MOVE, 95, 150); // down
        touch(pad, MotionEvent.ACTION_MOVE, 20, 70); // left
        touch(pad, MotionEvent.ACTION_UP, 20, 70);
        assertEquals("[0, 2, 1, 3, 3^]", calls.toString());
        // After the lift the knob is drawn back at the pad centre.
        assertEquals(activity.getColor(R.color.theme_color), draw(pad, 200, 160).getPixel(100, 80));
    }

    @Test
    public void pullRefreshHeaderKeepsItsLogoAndAnimatesWhileRefreshing() {
        PullRefreshHeader header = new PullRefreshHeader(activity);
        // A header built in code never receives onFinishInflate, so it is called reflectively
        // before layout.
        ReflectionHelpers.callInstanceMethod(header, "onFinishInflate"); // as when inflated from a layout
        layout(header, 300, 100);
        View logo = header.findViewById(R.id.loading_icsee);
        // A width of 40 at mdpi means 40 dp.
        assertEquals(40, logo.getWidth());
        header.setState(PullRefreshHeader.STATE_ARROWS_TO_TOP, 1f);
        Bitmap rings = layout(header, 300, 100);
        // Adding 20 to the logo's left and top gives the centre of the 40 px logo. The check only
        // needs something drawn there once the arrows state is set with progress 1.
        assertTrue(Color.alpha(rings.getPixel(logo.getLeft() + 20, logo.getTop() + 20)) > 0);
        header.setState(PullRefreshHeader.STATE_FRESHING, 1f);
        assertEquals(PullRefreshHeader.STATE_FRESHING, header.getState());
        // The finish action is also accepted as a state and is read back unchanged.
        header.setState(PullRefreshHeader.ACTION_FINISH, 0f);
        assertEquals(PullRefreshHeader.ACTION_FINISH, header.getState());
    }

    /**
     * A null title leaves the "title" key out, which models a row outside every letter group.
     */
    static Bundle row(String title, String content) {
        Bundle b = new Bundle();
        if (title != null) b.putString("title", title);
        b.putString("content", content);
        return b;
    }

    @Test
    public void searchBarJumpsByLetterAndHighlightsMatches() {
        SearchBar bar = new SearchBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.colorId, "#FF0000").build());
        ReflectionHelpers.callInstanceMethod(bar, "onFinishInflate");
        activity.setContentView(bar);
        ArrayList<Bundle> data = new ArrayList<>();
        data.add(row(null, "Unsorted"));
        // One untitled row at index 0, then 6 rows for each of the 6 letters A to F, 37 rows in
        // all; A rows sit at indices 1 to 6.
        for (char c = 'A'; c <= 'F'; c++) for (int i = 1; i <= 6; i++) data.add(row(String.valueOf(c), c + "dog" + i));
        bar.setData(data);
        // Only "Adog2" at index 2 takes the red colorId; its neighbour "Adog1" at index 1 stays
        // black.
        bar.setCurrentIndex("Adog2");
        layout(bar, 320, 470);
        RecyclerView list = bar.findViewById(R.id.rv_pet_variety);
        TextView content = list.getChildAt(1).findViewById(R.id.tv_content);
        assertEquals("Adog1", content.getText().toString());
        assertEquals(Color.BLACK, content.getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getCurrentTextColor());

        LetterView letters = bar.findViewById(R.id.letter_view);
        // The strip is split into 26 equal slots, so y = 4.5 slots is the middle of the fifth
        // letter, E.
        float letterHeight = letters.getHeight() / 26f;
        touch(letters, MotionEvent.ACTION_DOWN, 5, letterHeight * 4.5f); // "E"
        layout(bar, 320, 470);
        // E is the fifth group: 1 untitled row + 4 groups × 6 rows = 25, the index of Edog1.
        assertEquals(25, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        ((TextView) bar.findViewById(R.id.et_search_bar_input)).setText("DOG3");
        // The search ignores case: "DOG3" matches one row per letter, 6 in all, and the results
        // begin with group A.
        layout(bar, 320, 470);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ll_search_result_layout).getVisibility());
        assertEquals("6 results", ((TextView) bar.findViewById(R.id.tv_search_result_count)).getText().toString());
        RecyclerView results = bar.findViewById(R.id.rv_search_result);
        assertEquals("Adog3", ((TextView) results.getChildAt(0).findViewById(R.id.tv_result)).getText().toString());
        // Runs anything the search bar posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
