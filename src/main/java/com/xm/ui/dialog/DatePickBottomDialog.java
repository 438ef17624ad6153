/*
 * A bottom dialog fragment with three NumberPickers whose values are indexes into the years,
 * months and days string arrays. initData builds 20 years from the current one, 12 months, and the
 * current month's days. setTimes turns a date into indexes, and onCreateView applies them and fits
 * the day range. Year or month changes resize the day list through updateDays. On confirm, the
 * selected strings and seq go to the listener, with hour and minute null.
 */
package com.xm.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xm.ui.widget.NumberPicker;

import com.xm.uilibrary.R;

import io.reactivex.annotations.Nullable;

import java.util.Calendar;
import java.util.Date;

/**
 * 简单日期选择器
 */
public class DatePickBottomDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private String[] years, months, days;
    /**
     * Picker indexes set by setTimes. If years[0] is Y, then setTimes(Y + 2, 3, 15) gives
     * yearOffset 2, monthIndex 2 and dayIndex 14.
     */
    private int yearOffset, monthIndex, dayIndex;
    /**
     * Created lazily and reused by each updateDays call.
     */
    private Calendar calendar;
    private TextView sureView, cancelView;
    private OnDatePickerListener listener;

    // 添加区分参数
    private int seq;

    public DatePickBottomDialog() {
    }

    private void initData() {
        // 当前时间
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        // Twenty consecutive years, starting with the current year; no earlier years can be
        // picked.
        years = new String[20];
        for (int i = 0; i < years.length; i++) {
            years[i] = "" + year;
            year++;
        }

        months = new String[12];
        for (int i = 0; i < months.length; i++) {
            // Zero-padded to "01" through "12"; Integer.parseInt reads these back as month numbers
            // 1 to 12.
            months[i] = ((i < 9) ? "0" : "") + (i + 1);
        }

        // Initial day count comes from the current month; onCreateView then fits it to the preset
        // year and month.
        days = new String[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = ((i < 9) ? "0" : "") + (i + 1);
        }
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {

            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            // 设置动画
            window.setWindowAnimations(R.style.CornerPopwindowAnimStyle);
        }
        this.setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Shared by the year and month pickers. It recomputes the day count from both pickers' current
     * values, not from newVal alone.
     */
    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            updateDays(Integer.parseInt(years[yearPicker.getValue()]),
                    Integer.parseInt(months[monthPicker.getValue()]));
        }
    };

    /**
     * Rebuilds the day range only when the month length changes. For example, January to March (31
     * to 31) returns early, while January to February in a non-leap year shrinks it to 28.
     */
    private void updateDays(int year, int month) {
        if (calendar == null)
            calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        // Day 1 first, so that e.g. the 31st does not roll February over into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);

        // getActualMaximum accounts for leap years, so February gives 29 in a leap year.
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayCount == days.length)
            return;

        days = new String[dayCount];

        for (int i = 0; i < days.length; i++) {
            days[i] = ((i < 9) ? "0" : "") + (i + 1);
        }

        // The old array is detached before the range changes and the new one attached after, so
        // the picker never holds an array and a range of different lengths.
        dayPicker.setDisplayedValues(null);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
    }

    @Override
    public void onClick(View v) {
        // Confirm reads the strings at the current indexes and passes null for hour and minute.
        // The dialog is dismissed whether or not a listener is set.
        if (v.getId() == R.id.tv_sure) {
            if (listener != null)
                listener.onTimePicked(years[yearPicker.getValue()],
                        months[monthPicker.getValue()],
                        days[dayPicker.getValue()], null, null, seq);
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SimpleDialog);
        // Arrays already built by setTimes are kept, so the offsets it computed still match them.
        if (years == null)
            initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Fields set by setTimes are not in the saved state, so a restored instance rebuilds the
        // arrays from the current date.
        if (savedInstanceState != null) {
            initData();
        }
        rootView = inflater.inflate(R.layout.funsdk_date_number_pick, container,false);
        sureView = rootView.findViewById(R.id.tv_sure);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        yearPicker = rootView.findViewById(R.id.numpicker_y);
        monthPicker = rootView.findViewById(R.id.numpicker_Mo);
        dayPicker = rootView.findViewById(R.id.numpicker_d);

        // 年份选择器
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // 禁止输入
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setMinValue(0);
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(yearOffset);
        // 月份选择器
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // 禁止输入
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(monthIndex);
        // 日期选择器
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // 禁止输入
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        // The day range is fitted to the preset year and month first, so dayIndex is applied
        // against that month's length rather than the current month's.
        updateDays(Integer.parseInt(years[yearPicker.getValue()]),
                Integer.parseInt(months[monthPicker.getValue()]));
        dayPicker.setValue(dayIndex);
        // 监听
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        yearPicker.setOnValueChangedListener(valueChangeListener);
        monthPicker.setOnValueChangedListener(valueChangeListener);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window layout is applied in onStart, when getDialog() already has its window.
        setupWindow();
    }

    public void setOnDatePickerListener(OnDatePickerListener l) {
        listener = l;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Must be called before the view is created, because onCreateView applies the indexes. m and d
     * are 1-based, e.g. m 1 and d 1 become index 0.
     */
    public void setTimes(int y, int m, int d) {
        if (years == null)
            initData();
        yearOffset = y - Integer.parseInt(years[0]);
        monthIndex = m - 1;
        dayIndex = d - 1;
    }

    /**
     * month and day arrive as two-digit strings; this dialog always passes null for hour and
     * minute.
     */
    public interface OnDatePickerListener {
        void onTimePicked(String year, String month, String day, String hour, String minute, int mSeq);
    }
}
