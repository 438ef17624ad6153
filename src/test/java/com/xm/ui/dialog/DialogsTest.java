/*
 * Shows each dialog fragment on a Robolectric activity and drives it through its views. The tests
 * check what the date, time and single-selection dialogs report on confirm, and how the date
 * picker sizes its day range. They also cover ItemListAdapter's click callback and
 * PasswordErrorDlg's masking, password toggle and dismiss flag. show() attaches a fragment, idles
 * the looper so its views exist, and returns the dialog window's decor view for lookups. The date
 * tests preset dates in next year.
 */
package com.xm.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldarel.bmguardr.R;
import com.xm.ui.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    /**
     * Listener callbacks are collected as strings, so each test asserts on one list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The fragment's dialog and views exist only after the main looper runs the show transaction,
     * so the idle must come before getDialog().
     */
    private View show(DialogFragment f) {
        f.show(activity.getFragmentManager(), "dlg");
        shadowOf(Looper.getMainLooper()).idle();
        return f.getDialog().getWindow().getDecorView();
    }

    @Test
    public void datePickerReturnsTheDateItWasSetTo() {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        DatePickBottomDialog d = new DatePickBottomDialog();
        // Month 2 shows as picker value 1: the month picker is zero-based while setTimes takes
        // 1-based months.
        d.setTimes(year, 2, 3);
        d.setSeq(7);
        d.setOnDatePickerListener((y, m, day, h, min, seq) -> results.add(y + "-" + m + "-" + day + " " + h + min + " " + seq));
        View root = show(d);
        assertEquals(1, ((NumberPicker) root.findViewById(R.id.numpicker_Mo)).getValue());
        root.findViewById(R.id.tv_sure).performClick();
        // The listener gets zero-padded month and day strings, null for hour and minute (hence
        // "nullnull"), and the seq set above.
        assertEquals(List.of(year + "-02-03 nullnull 7"), results);
    }

    /**
     * Days in a 1-based month: monthLength(y, 2) builds February 1 of year y and returns 28 or 29,
     * and monthLength(y, 1) returns 31.
     */
    static int monthLength(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void datePickerOffersThePresetMonthsDays() {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // a preset month whose length differs from this month's
        int month = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) == 31 ? 2 : 1;
        DatePickBottomDialog d = new DatePickBottomDialog();
        d.setTimes(year, month, 1);
        View root = show(d);
        // The day picker is zero-based too, so its maximum is the preset month's length minus one,
        // for example 27 for a 28-day February.
        assertEquals(monthLength(year, month) - 1, ((NumberPicker) root.findViewById(R.id.numpicker_d)).getMaxValue());
    }

    @Test
    public void datePickerOnThe31stOffersFebruarysDays() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        DatePickBottomDialog d = new DatePickBottomDialog();
        d.setTimes(year, 1, 31);
        // The dialog's private calendar is replaced by reflection, so its current date is January
        // 31 of the preset year whatever the real date is.
        Field calendar = DatePickBottomDialog.class.getDeclaredField("calendar");
        calendar.setAccessible(true);
        calendar.set(d, new GregorianCalendar(year, Calendar.JANUARY, 31)); // "today" is the 31st
        View root = show(d);
        NumberPicker month = root.findViewById(R.id.numpicker_Mo);
        month.setValue(1);
        // The change listener is invoked by hand for a move from January (0) to February (1). The
        // day range must then shrink to February's length instead of keeping 31 days.
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 0, 1);
        assertEquals(monthLength(year, 2) - 1, ((NumberPicker) root.findViewById(R.id.numpicker_d)).getMaxValue());
    }

    @Test
    public void timePickerReturnsPaddedHourAndMinute() {
        TimePickBottomDialog d = new TimePickBottomDialog();
        // Hour 7 and minute 5 come back as 07 and 05. Year, month and day are null for this
        // dialog, which gives "nullnullnull".
        d.setTimes(7, 5);
        d.setSeq(3);
        d.setOnDatePickerListener((y, m, day, h, min, seq) -> results.add(y + m + day + " " + h + ":" + min + " " + seq));
        show(d).findViewById(R.id.tv_sure).performClick();
        assertEquals(List.of("nullnullnull 07:05 3"), results);
    }

    @Test
    public void singleSelectionReportsTheTappedOptionOnConfirm() {
        SingleSelectionDlg d = new SingleSelectionDlg();
        d.setOnSingleSelectionListener(results::add);
        View root = show(d);
        ListView list = root.findViewById(R.id.option_lv);
        // Tapping row 1 marks it, so its tv_right text takes the theme color. Confirm then reports
        // that row's text, Only.
        list.performItemClick(null, 1, 0);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(activity.getColor(R.color.theme_color), ((TextView) row.findViewById(R.id.tv_right)).getCurrentTextColor());
        root.findViewById(R.id.tv_sure).performClick();
        assertEquals(List.of("Only"), results);
    }

    @Test
    public void itemListReportsTheTappedRow() {
        // The RecyclerView needs a layout manager, a sized parent inside the content view and a
        // looper idle before it lays out rows, and findViewHolderForAdapterPosition can only
        // return a holder after that.
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        ItemListAdapter adapter = new ItemListAdapter();
        adapter.setData(List.of("Wi-Fi", "Cable"));
        // The listener receives the adapter position and the row view, which is a TextView showing
        // that item's text.
        adapter.setOnItemClickListener((p, v, pos, id) -> results.add(pos + ((TextView) v).getText().toString()));
        rv.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(rv, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of("1Cable"), results);
    }

    @Test
    public void passwordDialogMasksUserNameTogglesPasswordAndPassesDismissFlag() {
        // No show call is made, yet after these setters the dialog is ShadowDialog's latest, so
        // PasswordErrorDlg shows itself.
        PasswordErrorDlg dlg = PasswordErrorDlg.getInstance(activity);
        dlg.setUserName("abcd");
        dlg.setPwd("1234");
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // The field shows the first two characters and masks the rest with asterisks, so "abcd"
        // becomes "ab**". getUserInputText still returns the full name.
        assertEquals("ab**", ((EditText) shown.findViewById(R.id.et_dev_user)).getText().toString());
        assertEquals("abcd", dlg.getUserInputText());
        assertEquals("1234", dlg.getInputText());
        EditText pwd = shown.findViewById(R.id.editInputPass);
        // Each press of the show-password button switches between plain text, with no
        // transformation method, and PasswordTransformationMethod.
        shown.findViewById(R.id.btn_show_pass).performClick();
        assertNull(pwd.getTransformationMethod());
        shown.findViewById(R.id.btn_show_pass).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        List<Boolean> dismissed = new ArrayList<>();
        dlg.setOnDismissListener((d, pause) -> dismissed.add(pause));
        // The flag passed to dismiss reaches the dismiss listener once the looper has run.
        dlg.dismiss(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), dismissed);
    }

    @Test
    public void passwordDialogKeepsTheNameSetWhileItsFieldHasFocus() {
        PasswordErrorDlg dlg = PasswordErrorDlg.getInstance(activity);
        // Even with the user field focused beforehand, setUserName still shows the masked name and
        // keeps the full one for getUserInputText.
        dlg.setEditTextFocus(PasswordErrorDlg.INPUT_TYPE_DEV_USER);
        dlg.setUserName("abcd");
        assertEquals("ab**", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dev_user)).getText().toString());
        assertEquals("abcd", dlg.getUserInputText());
    }
}
