/*
 * Shows a bottom-anchored dialog fragment with two number pickers for hour 0–23 and minute 0–59,
 * labelled with zero-padded strings. setTimes supplies the starting picker positions and must be
 * called before the view is created, because only onCreateView reads them. On confirm, the chosen
 * labels are sent to the listener with null year, month and day plus the seq the caller set, so a
 * caller handling several pickers can tell which request answered. Cancel just closes the dialog.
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
import android.widget.TextView;

import com.xm.ui.widget.NumberPicker;

import com.xm.uilibrary.R;

import io.reactivex.annotations.Nullable;

import java.util.Calendar;
import java.util.Date;

public class TimePickBottomDialog extends DialogFragment implements View.OnClickListener {
    private int initialHour;
    private int initialMinute;
    private String[] hourValues;
    private String[] minuteValues;
    /**
     * Passed back unchanged in onTimePicked; the dialog never reads it for itself.
     */
    private int seq = 0;
    private TextView cancelView;
    private TextView okView;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private OnDatePickerListener pickListener;
    private View rootView;

    public interface OnDatePickerListener {
        void onTimePicked(String year, String month, String day,
                          String hour, String min, int seq);
    }

    private void initPickerValue() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int index = 0;

        this.hourValues = new String[24];
        while (index < this.hourValues.length) {
            // The padding test sees index before append(index++) increments it, so index 7 gives
            // "07" and index 12 gives "12".
            this.hourValues[index] = new StringBuilder().append(index < 10?"0":"").append(index++).toString();
        }
        index = 0;
        this.minuteValues = new String[60];

        while (index < this.minuteValues.length) {
            this.minuteValues[index] = new StringBuilder().append(index < 10?"0":"").append(index++).toString();
        }
    }

    private void setWindowAttributes() {
        // Called from onStart, when the dialog and its window already exist.
        Window window = this.getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            // Full width, height fitted to content.
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);
            window.setWindowAnimations(R.style.CornerPopwindowAnimStyle);
        }

        // The back key cancels the dialog, but a tap outside it does not.
        this.setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    public int getSeq() {
        return this.seq;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_sure) {
            if (pickListener != null) {
                // Picker values range from 0 to length−1 and serve directly as array indexes, so
                // hour value 9 maps to "09".
                pickListener.onTimePicked(null, null, null,
                        this.hourValues[this.hourPicker.getValue()],
                        this.minuteValues[this.minutePicker.getValue()], this.seq);
            }
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SimpleDialog);
        if (this.hourValues == null) {
            this.initPickerValue();
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The label arrays are rebuilt when the fragment is recreated from saved state.
            initPickerValue();
        }

        rootView = inflater.inflate(R.layout.funsdk_time_number_pick, container, false);
        this.okView = rootView.findViewById(R.id.tv_sure);
        this.cancelView = rootView.findViewById(R.id.tv_cancel);
        this.hourPicker = rootView.findViewById(R.id.numpicker_h);
        this.minutePicker = rootView.findViewById(R.id.numpicker_m);

        // Stops the picker's child views from taking focus.
        this.hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The range is set before the labels and the value so that both fall inside it.
        this.hourPicker.setMaxValue(this.hourValues.length - 1);
        this.hourPicker.setMinValue(0);
        this.hourPicker.setDisplayedValues(this.hourValues);
        // This is 0 unless setTimes ran before the view was created.
        this.hourPicker.setValue(this.initialHour);

        this.minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.minutePicker.setMaxValue(this.minuteValues.length - 1);
        this.minutePicker.setMinValue(0);
        this.minutePicker.setDisplayedValues(this.minuteValues);
        this.minutePicker.setValue(this.initialMinute);

        this.okView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        return rootView;
    }

    public void onStart() {
        super.onStart();
        this.setWindowAttributes();
    }

    public void setOnDatePickerListener(TimePickBottomDialog.OnDatePickerListener listener) {
        this.pickListener = listener;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTimes(int hour, int minute) {
        if (this.hourValues == null) {
            initPickerValue();
        }
        // The hour and minute are used as picker indexes, so they should fall in 0–23 and 0–59.
        this.initialHour = hour;
        this.initialMinute = minute;
    }
}
