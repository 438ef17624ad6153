/*
 * Robolectric tests that build each widget the way LayoutInflater would: a constructor given an
 * AttributeSet made by attrs, then onFinishInflate where the widget needs it. The widget is then
 * either drawn off-window by render or placed in the activity by attach. Clicks and touches come
 * through performClick or dispatchTouchEvent with events from event. The main looper's clock is
 * moved only by idle, so animations, delayed posts and popups finish only when a test idles long
 * enough. Assertions read listener calls, visibility, text colours, background colours and single
 * pixels of the drawn bitmap, with mdpi making dp equal pixels.
 */
package com.xm.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldarel.bmguardr.R;
import com.xm.ui.widget.data.RecordInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Widgets built as LayoutInflater builds them (constructor with attributes, then onFinishInflate). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi")
public class WidgetsTest {
    /**
     * Rebuilt in setUp for every test, so content views and popups from one test do not reach the
     * next.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Arguments alternate attribute id (an Integer) and string value. An odd count fails on
     * pairs[i + 1], and a wrong type fails the cast. No arguments gives an empty attribute set.
     */
    static AttributeSet attrs(Object... pairs) {
        AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) b.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        return b.build();
    }

    /**
     * Forces exactly w by h, lays out at the origin and paints into a fresh ARGB bitmap whose
     * untouched pixels stay 0.
     */
    static Bitmap render(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Advances the main looper's clock by ms and runs everything due in that span; a 700 ms idle
     * lets a shorter animation reach its end value.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The event is made at the view's screen position and then shifted back by the same offset, so
     * getX and getY are view-local. For a view at screen (0, 50), a touch at (1, 1) is created at
     * (1, 51) and offset to (1, 1). The caller owns the event; it is not recycled.
     */
    static MotionEvent event(View v, int action, float x, float y) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, loc[0] + x, loc[1] + y, 0);
        e.offsetLocation(-loc[0], -loc[1]);
        return e;
    }

    /**
     * The FrameLayout parent gives the view fixed w by h layout params, and the content view puts
     * it in the window. The 10 ms idle runs the layout pass, which popups and screen locations
     * need.
     */
    private View attach(View v, int w, int h) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(v, new FrameLayout.LayoutParams(w, h));
        activity.setContentView(root);
        idle(10);
        return v;
    }

    @Test
    public void batteryFillTurnsLowColourAtLowLevelAndProgress() {
        // frame_padding is 2px, so the fill starts just inside the frame; each check reads a pixel
        // a few pixels in from the top left.
        BatteryView battery = new BatteryView(activity, attrs(R.attr.fill_color, "#ff00ff00",
                R.attr.fill_low_color, "#ffff0000", R.attr.frame_padding, "2px"));
        battery.setLevel(1);
        // At level 1 the fill uses the low colour, red.
        assertEquals(Color.RED, render(battery, 48, 24).getPixel(4, 3));
        battery.setLevel(4);
        // At level 4 the fill uses the normal colour and reaches x = 20.
        assertEquals(Color.GREEN, render(battery, 48, 24).getPixel(20, 3));
        battery.setProgress(5);
        idle(700);
        Bitmap b = render(battery, 48, 24);
        // Progress 5 animates to a thin red fill: x = 3 is filled, x = 20 is left transparent.
        assertEquals(Color.RED, b.getPixel(3, 3));
        assertEquals(0, b.getPixel(20, 3));
        // Progress above 100 still ends in the FULL_POWER state once the animation has run.
        battery.setProgress(150);
        idle(700);
        assertEquals(BatteryView.FULL_POWER, battery.getBatteryState());
        // A battery with no attributes must draw on default colours without throwing.
        render(new BatteryView(activity), 48, 24);
    }

    @Test
    public void editTextCapsLengthAndClearButtonEmptiesIt() {
        XMEditText et = new XMEditText(activity, attrs(android.R.attr.maxLength, "5"));
        et.onFinishInflate();
        // maxLength 5 cuts the 8 characters to "abcde".
        et.getEditView().setText("abcdefgh");
        assertEquals("abcde", et.getEditText());
        // The clear button is visible while there is text and goes back to GONE once clearing
        // empties the field.
        ButtonCheck clear = et.findViewById(R.id.btn_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", et.getEditText());
        assertEquals(View.GONE, clear.getVisibility());

        TextView hint = et.findViewById(R.id.tv_hint);
        // A flashing hint turns to the invalid red, and typing restores the normal hint colour.
        et.setHintAndFlashing("Wrong", true);
        assertEquals(activity.getColor(R.color.invalid_red), hint.getCurrentTextColor());
        et.getEditView().setText("x");
        assertEquals(activity.getColor(R.color.default_normal_text_color), hint.getCurrentTextColor());
    }

    @Test
    public void pwdEyeShowsAndHidesBothLinkedFields() {
        // Only a gets maxLength 4, and b is built with no attributes at all.
        XMPwdEditText a = new XMPwdEditText(activity, attrs(android.R.attr.maxLength, "4"));
        XMPwdEditText b = new XMPwdEditText(activity, null);
        a.onFinishInflate();
        b.onFinishInflate();
        // Linking makes a's eye control b as well: each click unmasks or masks both fields and
        // sets b's eye value to match.
        a.linkOtherPwdEditText(b);
        EditText ea = a.findViewById(R.id.et_pwd), eb = b.findViewById(R.id.et_pwd);
        ButtonCheck eye = a.findViewById(R.id.btn_show_pwd);
        ea.setText("secret");
        assertEquals("secr", a.getEditText());
        assertTrue(ea.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The first click removes the password transformation from both fields and puts b's eye at
        // value 1.
        eye.performClick();
        assertNull(ea.getTransformationMethod());
        assertNull(eb.getTransformationMethod());
        assertEquals(1, ((ButtonCheck) b.findViewById(R.id.btn_show_pwd)).getBtnValue());
        // The second click masks both fields again and returns the eye value to 0.
        eye.performClick();
        assertTrue(ea.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(eb.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(0, eye.getBtnValue());
    }

    @Test
    public void titleBarRoutesEachClickToItsListener() {
        // Only a normal left image is given, plus title and right text; the left image has a
        // selected variant as well.
        XTitleBar<View> bar = new XTitleBar<>(activity, attrs(R.attr.TitleText, "Devices", R.attr.RightText, "Add",
                R.attr.LeftBtn_Nor, "@drawable/ic_close_nor", R.attr.LeftBtn_Sel, "@drawable/ic_close_sel"));
        bar.onFinishInflate();
        List<String> clicks = new ArrayList<>();
        bar.setLeftClick(() -> clicks.add("left"));
        bar.setRightTvClick(() -> clicks.add("right"));
        bar.setSecondRightTvClick(() -> clicks.add("second"));
        bar.getLeftBtn().performClick();
        bar.getRightTextView().performClick();
        bar.getSecondRightBtn().performClick();
        // The left text view shares the left listener, so "left" appears twice in the expected
        // list.
        bar.findViewById(R.id.left_tv).performClick();
        assertEquals(List.of("left", "right", "second", "left"), clicks);
        assertEquals("Devices", bar.getTitleText());
        assertEquals("Add", bar.getRightTitleText());
    }

    @Test
    public void horizontalListMapsTapsToItemsBeforeAndAfterScrolling() {
        // Ten 100 px items in a 300 px list, so before any scroll item n covers x from n × 100 to
        // n × 100 + 100.
        HorizontalListView list = new HorizontalListView(activity, null);
        list.setAdapter(new android.widget.BaseAdapter() {
            public int getCount() { return 10; }
            public Object getItem(int i) { return i; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View convert, android.view.ViewGroup parent) {
                TextView tv = new TextView(parent.getContext());
                tv.setWidth(100);
                tv.setHeight(100);
                tv.setText("" + i);
                return tv;
            }
        });
        List<Integer> taps = new ArrayList<>(), downs = new ArrayList<>();
        list.setOnItemClickListener((p, v, pos, id) -> taps.add(pos));
        // onDown receives an x offset at each down; the list of those values shows how far the
        // list has moved between the taps.
        list.setOnCurrPosListener(new com.xm.ui.widget.listener.OnCurrPosListener() {
            public void onDown(int x) { downs.add(x); }
            public void onPos(int x) { }
            public void onUp(int startX, int endX) { }
        });
        // The list must be attached and laid out, since the taps use its screen location.
        attach(list, 300, 100);
        // The first tap at x = 150 falls in item 1. The second down reports 150, and 60 + 150 =
        // 210 falls in item 2. Idling 1000 ms after each tap lets any scroll settle.
        for (float x : new float[]{150, 60}) {
            list.dispatchTouchEvent(event(list, MotionEvent.ACTION_DOWN, x, 50));
            list.dispatchTouchEvent(event(list, MotionEvent.ACTION_UP, x, 50));
            idle(1000);
        }
        assertEquals(List.of(1, 2), taps);
        assertEquals(List.of(0, 150), downs);
    }

    @Test
    public void buttonTouchShowsPressedLookAndReportsItsPosition() {
        // Normal text colour black, selected text colour red; the touch sequence checks the switch
        // between them.
        ButtonTouch bt = new ButtonTouch(activity, attrs(R.attr.BtText, "Home", R.attr.BtTextNormalColor, "#ff000000",
                R.attr.BtTextSelectedColor, "#ffff0000"));
        bt.onFinishInflate();
        List<Integer> tabs = new ArrayList<>();
        bt.setPosition(2);
        bt.setOnClick((v, pos) -> tabs.add(pos));
        TextView text = bt.findViewById(R.id.btn_tv);
        // Holding the touch down shows the selected colour, and release returns to normal and
        // reports position 2 to the click listener.
        bt.dispatchTouchEvent(event(bt, MotionEvent.ACTION_DOWN, 1, 1));
        assertEquals(Color.RED, text.getCurrentTextColor());
        bt.dispatchTouchEvent(event(bt, MotionEvent.ACTION_UP, 1, 1));
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        assertEquals(List.of(2), tabs);
        // Turning on the red tip makes the red_tip view visible.
        bt.setShowRightTopRedTip(true);
        assertEquals(View.VISIBLE, bt.findViewById(R.id.red_tip).getVisibility());
    }

    /**
     * Reads the solid colour of a GradientDrawable background; any other background type fails the
     * cast.
     */
    private static int colour(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void colourButtonsSwitchBackgroundsOnPressSelectAndDisable() {
        // Three solid colours: 0xff111111 idle, 0xff222222 pressed, 0xff333333 disabled.
        BtnColorBK btn = new BtnColorBK(activity, attrs(R.attr.no_press_solid, "#ff111111",
                R.attr.pressed_solid, "#ff222222", R.attr.disable_solid, "#ff333333"));
        btn.dispatchTouchEvent(event(btn, MotionEvent.ACTION_DOWN, 1, 1));
        assertEquals(0xff222222, colour(btn));
        btn.dispatchTouchEvent(event(btn, MotionEvent.ACTION_UP, 1, 1));
        assertEquals(0xff111111, colour(btn));
        // Selected shows the pressed colour, and disabling overrides that with the disabled colour
        // even while selected.
        btn.setSelected(true);
        assertEquals(0xff222222, colour(btn));
        btn.setEnabled(false);
        assertEquals(0xff333333, colour(btn));

        // Without attributes the image button rests at line_color and turns theme_color when
        // pressed.
        ImgBtnColorBK img = new ImgBtnColorBK(activity, attrs());
        assertEquals(activity.getColor(R.color.line_color), colour(img));
        img.dispatchTouchEvent(event(img, MotionEvent.ACTION_DOWN, 1, 1));
        assertEquals(activity.getColor(R.color.theme_color), colour(img));
    }

    @Test
    public void seekBarBubbleFollowsTheThumb() {
        // max 100 and progress 30 come in through attributes, and the left and right labels are 0
        // and 100.
        XMSeekBar sb = new XMSeekBar(activity, attrs(R.attr.leftText, "0", R.attr.rightText, "100",
                android.R.attr.max, "100", android.R.attr.progress, "30"));
        sb.onFinishInflate();
        // Attaching gives the bubble popup a window to show in; the shadow application then hands
        // back the latest popup shown.
        attach(sb, 400, 80);
        assertEquals(30, sb.getProgress());
        BubbleSeekBar bar = sb.getSeekBar();
        bar.showIndicator(0);
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        // Moving the bubble sets its text to the current progress, "30".
        bar.moveIndicator();
        assertEquals("30", ((TextView) bubble.getContentView()).getText().toString());
        bar.hideIndicator();
        assertFalse(bubble.isShowing());
    }

    @Test
    public void scaleSeekBarSnapsToNearestPointWithBubble() {
        // The expected callbacks are (point, finished) pairs, recorded as "point:finished".
        XMScaleSeekBar scale = new XMScaleSeekBar(activity);
        List<String> picked = new ArrayList<>();
        scale.setOnScaleSeekBarListener((i, finish) -> picked.add(i + ":" + finish));
        attach(scale, 700, 60);
        render(scale, 700, 60);
        // A down at x = 107 picks point 5 and shows the bubble; a move to x = 204 picks point 10
        // and labels it "3.0X".
        scale.dispatchTouchEvent(event(scale, MotionEvent.ACTION_DOWN, 107, 30));
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        scale.dispatchTouchEvent(event(scale, MotionEvent.ACTION_MOVE, 204, 30));
        assertEquals("3.0X", ((ImageTextView) bubble.getContentView()).getTextView().getText().toString());
        // Lifting the finger hides the bubble and repeats point 10 with finished true.
        scale.dispatchTouchEvent(event(scale, MotionEvent.ACTION_UP, 204, 30));
        assertFalse(bubble.isShowing());
        assertEquals(List.of("5:false", "10:false", "10:true"), picked);
        scale.dispatchTouchEvent(event(scale, MotionEvent.ACTION_DOWN, 50, 30)); // on point 2, point 1 is 17 px left
        assertEquals("2:false", picked.get(3));
    }

    @Test
    public void squareProgressBarDrawsProgressAndRoutesSpeedButtons() {
        // The listener receives the speed constant of the button clicked.
        SquareProgressBar bar = new SquareProgressBar(activity);
        List<Integer> speeds = new ArrayList<>();
        bar.setOnSpeedPlayBtnClickListener(speeds::add);
        View normal = bar.findViewById(R.id.iv_file_list_normal_play);
        // After slow is chosen the normal button is visible; clicking normal hides it again.
        bar.findViewById(R.id.iv_file_list_slow_play).performClick();
        assertEquals(View.VISIBLE, normal.getVisibility());
        normal.performClick();
        assertEquals(View.GONE, normal.getVisibility());
        bar.findViewById(R.id.iv_file_list_fast_play).performClick();
        assertEquals(List.of(SquareProgressBar.SPEED_PLAY_SLOW, SquareProgressBar.SPEED_PLAY_NORMAL,
                SquareProgressBar.SPEED_PLAY_FAST), speeds);

        // At 50 % progress in red, the right edge pixel (97, 50) is drawn and the left edge pixel
        // (3, 50) stays transparent.
        bar.setColorRGB(Color.RED);
        bar.setProgress(50);
        Bitmap b = render(bar.findViewById(R.id.squareProgressBar1), 100, 100);
        assertEquals(Color.RED, b.getPixel(97, 50));
        assertEquals(0, b.getPixel(3, 50));
        // With a fixed view height and an unspecified height spec, the width still follows the
        // EXACTLY 200 px width spec.
        bar.setViewHeight(80);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(200, bar.getMeasuredWidth());
    }

    @Test
    public void volumeRecordAndProgressViewsDrawTheirValues() {
        VolumeView volume = new VolumeView(activity);
        // At level 1 the two lower sample points (y 75 and 55) are white and the one at y 35 is
        // empty.
        volume.setLevel(1);
        Bitmap v = render(volume, 250, 90);
        assertEquals(Color.WHITE, v.getPixel(125, 75));
        assertEquals(Color.WHITE, v.getPixel(125, 55));
        assertEquals(0, v.getPixel(125, 35));

        XMRecordView record = new XMRecordView(activity);
        record.setData(new char[][]{{(char) 0x21}});
        // The time unit is 60 × 72 = 4320; the checks read colours at x = 5 and x = 15 and an
        // empty pixel at x = 25 of the 720 px strip.
        record.setTimeUnit(60 * 72);
        record.setShow(true);
        Bitmap r = render(record, 720, 100);
        assertEquals(RecordInfo.color_type[1], r.getPixel(5, 30));
        assertEquals(RecordInfo.color_type[2], r.getPixel(15, 30));
        assertEquals(0, r.getPixel(25, 30));

        SimpleProgressBar progress = new SimpleProgressBar(activity, attrs(R.attr.PbColor, "#ff00ff00"));
        progress.onFinishInflate();
        // Progress 0.25 of 400 px fills to x = 100, so x = 50 is green and x = 300 is empty.
        progress.setProgress(0.25f);
        Bitmap p = render(progress, 400, 40);
        assertEquals(Color.GREEN, p.getPixel(50, 2));
        assertEquals(0, p.getPixel(300, 2));

        // A 20 px corner radius clips the corner pixel (1, 1) to transparent, while the centre
        // keeps the image colour.
        XCRoundRectImageView round = new XCRoundRectImageView(activity, attrs(R.attr.xc_radius, "20px"));
        round.setImageResource(R.drawable.playback_play_normal);
        Bitmap c = render(round, 100, 100);
        assertEquals(0, c.getPixel(1, 1));
        assertEquals(activity.getColor(R.color.theme_color), c.getPixel(50, 50));
    }

    @Test
    public void compoundRowsApplyTheirAttributes() {
        // main_layout is inflated into the row, and its first child is a TextView.
        ItemSetLayout item = new ItemSetLayout(activity, attrs(R.attr.left_title_text, "Storage",
                R.attr.main_layout, "@layout/funsdk_adapter_dlg_item_list"));
        item.onFinishInflate();
        assertEquals("Storage", ((TextView) item.findViewById(R.id.left_title_tv)).getText().toString());
        assertTrue(((android.view.ViewGroup) item.getMainLayout()).getChildAt(0) instanceof TextView);

        // Giving right_text hides the spinner and shows the text on the right instead.
        SpinnerSelectItem spinner = new SpinnerSelectItem(activity, attrs(R.attr.title, "Quality", R.attr.right_text, "HD"));
        spinner.onFinishInflate();
        assertEquals(View.GONE, spinner.getSpinner().getVisibility());
        assertEquals("HD", spinner.getTvRight().getText().toString());
        // The colour before any toggle is kept as the reference.
        int normal = spinner.getTitle().getCurrentTextColor();
        spinner.setEnabled(false);
        assertEquals(activity.getColor(R.color.line_color), spinner.getTitle().getCurrentTextColor());
        spinner.setEnabled(true);
        assertEquals(normal, spinner.getTitle().getCurrentTextColor());
        // Disabling twice in a row and then enabling must still bring back that first colour, not
        // the disabled line_color.
        spinner.setEnabled(false);
        spinner.setEnabled(false);
        spinner.setEnabled(true);
        assertEquals(normal, spinner.getTitle().getCurrentTextColor());

        ImageTextView itv = new ImageTextView(activity, attrs(R.attr.it_text, "2X"));
        assertEquals("2X", itv.getTextView().getText().toString());

        XTabBar tabs = new XTabBar(activity, attrs(R.attr.Text1, "Day", R.attr.Text2, "Week", android.R.attr.textColor, "#ff000000"));
        List<String> chosen = new ArrayList<>();
        // Selected(1) fires the listener with index 1 and the second tab's title, "Week".
        tabs.setOnTabBarClickListener((t, i, title) -> chosen.add(i + title));
        tabs.Selected(1);
        assertEquals(List.of("1Week"), chosen);

        XImageBtn image = new XImageBtn(activity, attrs(R.attr.NormalImage, "@drawable/ic_check_nor"));
        image.SetImages(R.drawable.ic_check_nor, R.drawable.ic_check_sel);
        // The pressed state shows the theme colour as the image's background.
        image.setPressed(true);
        assertEquals(activity.getColor(R.color.theme_color), colour(image));
    }

    @Test
    public void slideInViewSlidesFromItsEdgeOnFirstFocus() {
        // direction 2 makes the view slide in horizontally: after focus it is wrapped in a
        // LinearLayout, and 1000 ms of animation leave it visible at translation 0.
        AnimationsTextView tv = new AnimationsTextView(activity, attrs(R.attr.direction, "2"));
        attach(tv, 100, 50);
        tv.setVisibility(View.INVISIBLE);
        tv.onWindowFocusChanged(true);
        assertTrue(tv.getParent() instanceof LinearLayout);
        idle(1000);
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertEquals(0f, tv.getTranslationX(), 0.01f);
    }

    @Test
    public void slideInViewsKeepTheirPlaceAndGroup() {
        // With direction 5 this only checks that focus handling returns without throwing.
        AnimationsTextView odd = new AnimationsTextView(activity, attrs(R.attr.direction, "5"));
        attach(odd, 100, 50);
        odd.onWindowFocusChanged(true);

        AnimationsTextView tv = new AnimationsTextView(activity, attrs(R.attr.direction, "2"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 50);
        // The 20 px left margin moves onto the wrapper, so the wrapper sits at 20 and the view at
        // 0 inside it.
        lp.leftMargin = 20;
        FrameLayout root = new FrameLayout(activity);
        root.addView(tv, lp);
        activity.setContentView(root);
        tv.onWindowFocusChanged(true);
        render(root, 300, 100);
        assertEquals(20, ((View) tv.getParent()).getLeft());
        assertEquals(0, tv.getLeft());

        // Even after a is wrapped on focus, checking b must still uncheck a, so the group keeps
        // one choice.
        android.widget.RadioGroup group = new android.widget.RadioGroup(activity);
        AnimationsRadioButton a = new AnimationsRadioButton(activity), b = new AnimationsRadioButton(activity);
        group.addView(a);
        group.addView(b);
        activity.setContentView(group);
        a.onWindowFocusChanged(true);
        a.setChecked(true);
        b.setChecked(true);
        assertFalse(a.isChecked());
    }

    @Test
    public void widgetsCreatedInCodeWork() {
        // Constructors without attributes must work; the colour setters take effect at once.
        new XMEditText(activity).setEditHint("Name");
        new XMPwdEditText(activity).showPwd(true);
        BtnColorBK btn = new BtnColorBK(activity);
        btn.setNoPressColor(Color.BLUE);
        assertEquals(Color.BLUE, colour(btn));
        new ImgBtnColorBK(activity).setPressColor(Color.BLUE);
        SimpleProgressBar bar = new SimpleProgressBar(activity);
        // The colour is passed to setPbColorId directly, and pixel (5, 5) of the drawn bar shows
        // it.
        bar.setPbColorId(Color.BLUE);
        assertEquals(Color.BLUE, render(bar, 40, 10).getPixel(5, 5));
    }

    @Test
    public void layoutAttributesShowAsGiven() {
        // Start maps to left and end to right; the list reads left, top, right, so 1, 3, 2.
        ButtonTouch bt = new ButtonTouch(activity, attrs(R.attr.BtPaddingStart, "1px", R.attr.BtPaddingEnd, "2px",
                R.attr.BtPaddingTop, "3px"));
        bt.onFinishInflate();
        View content = bt.findViewById(R.id.rl_button_touch);
        assertEquals(List.of(1, 3, 2), List.of(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight()));

        XTabBar tabs = new XTabBar(activity, attrs(R.attr.Text1, "Day"));
        // With no textColor attribute the tab text defaults to white.
        assertEquals(Color.WHITE, tabs.mTextViews[0].getCurrentTextColor());

        XTitleBar<View> bar = new XTitleBar<>(activity, attrs(R.attr.TitleText, "Devices", R.attr.LeftText, "Back",
                R.attr.RightText, "Add", R.attr.LeftBtn_Nor, "@drawable/ic_close_nor"));
        bar.onFinishInflate();
        // The title, left and right texts must each have a colour with some alpha, so none are
        // invisible.
        for (int id : new int[]{R.id.title, R.id.left_tv, R.id.right_tv})
            assertTrue(Color.alpha(((TextView) bar.findViewById(id)).getCurrentTextColor()) > 0);
        // A click with only the normal left image set must still leave a drawable on the button.
        bar.getLeftBtn().performClick();
        assertTrue(bar.getLeftBtn().getDrawable() != null);

        // Font scale 2 must bring the ImageTextView's text to 20 px at mdpi.
        RuntimeEnvironment.setFontScale(2f);
        ImageTextView itv = new ImageTextView(RuntimeEnvironment.getApplication());
        assertEquals(20f, itv.getTextView().getTextSize(), 0.01f);
    }
}
