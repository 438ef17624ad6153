/*
 * Builds a settings row from an inflated layout: a title, an optional tip, and either a spinner or
 * a plain right-hand text. The constructor reads the attributes and finds the child views.
 * onFinishInflate, which runs when the row is inflated from a layout, then applies the stored
 * padding and texts. A touch listener on the spinner marks selections that the user started, and
 * the wrapping item-selected listener passes that mark to the caller's listener and then clears
 * it. setEnabled greys the three texts and keeps their earlier colors so it can restore them
 * later.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xm.uilibrary.R;

public class SpinnerSelectItem extends FrameLayout implements View.OnTouchListener {
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView tipView;
    private Spinner spinner;
    private String title;
    private String tip;
    private TextView rightView;
    private String rightText;
    private float rightPadding;
    private float leftPadding;

    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Set on a touch down on the spinner and cleared after a selection is reported. This lets
     * listeners tell user picks apart from selections made in code.
     */
    private boolean touched;

    public SpinnerSelectItem(Context context) {
        this(context, null);
    }

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerSelectItem(Context context,
                             AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SpinnerSelectItem);
        // Style 0 uses the tv_ssi_tip_2 view and any other value uses tv_ssi_tip_1.
        int tipStyle = typedArray.getInt(R.styleable.SpinnerSelectItem_tip_style, 0);
        title = typedArray.getString(R.styleable.SpinnerSelectItem_title);
        tip = typedArray.getString(R.styleable.SpinnerSelectItem_tip);
        rightText = typedArray.getString(R.styleable.SpinnerSelectItem_right_text);
        // getDimension returns pixels, so the 15 dp default is converted with dpToPx before it is
        // used.
        leftPadding = typedArray.getDimension(R.styleable.SpinnerSelectItem_left_padding, dpToPx(15));
        rightPadding = typedArray.getDimension(R.styleable.SpinnerSelectItem_right_padding, dpToPx(15));

        typedArray.recycle();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.funsdk_larhone_spinner_list_select_item, this, true);

        titleView = findViewById(R.id.tv_ssi_title);
        spinner = findViewById(R.id.spinner_ssi);
        if (tipStyle == 0) {
            tipView = findViewById(R.id.tv_ssi_tip_2);
        } else {
            tipView = findViewById(R.id.tv_ssi_tip_1);
        }

        rightView = findViewById(R.id.tv_ssi_right);
        contentLayout = findViewById(R.id.ll_content);

        spinner.setOnTouchListener(this);
    }

    private int dpToPx(int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        // The cast truncates: 15 dp at a density of 2.75 gives 41.25, stored as 41.
        return (int) px;
    }

    public int getSelectedItemPosition() {
        // Returns -1 when no spinner was found in the layout.
        return spinner != null ? spinner.getSelectedItemPosition() : -1;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public TextView getTip() {
        return tipView;
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getTvRight() {
        return rightView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (contentLayout != null) {
            contentLayout.setPadding((int) leftPadding, contentLayout.getPaddingTop(), (int) rightPadding, contentLayout
                    .getPaddingBottom());
        }

        // A null title keeps whatever text the layout gives the title view.
        if (title != null) {
            titleView.setText(title);
        }

        // The tip view is made visible only when a tip attribute is present.
        if (tip != null) {
            tipView.setVisibility(VISIBLE);
            tipView.setText(tip);
        }

        // Any right text replaces the spinner, so the row then shows plain text in place of a
        // selection.
        if (rightText != null) {
            spinner.setVisibility(GONE);
            rightView.setVisibility(VISIBLE);
            rightView.setText(rightText);
        }

        // These colors are captured after the texts are applied, and they become the colors
        // setEnabled(true) restores.
        titleTextColor = titleView.getCurrentTextColor();
        tipTextColor = tipView.getCurrentTextColor();
        rightTextColor = rightView.getCurrentTextColor();
    }

    private int titleTextColor;
    private int tipTextColor;
    private int rightTextColor;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the spinner still receives the touch and opens its dropdown.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (!enabled && titleView.isEnabled()) {
            // Colors are saved only when disabling an enabled row, so re-enabling restores the
            // colors in use before the grey was applied.
            titleTextColor = titleView.getCurrentTextColor();
            tipTextColor = tipView.getCurrentTextColor();
            rightTextColor = rightView.getCurrentTextColor();
        }

        titleView.setEnabled(enabled);
        tipView.setEnabled(enabled);
        rightView.setEnabled(enabled);
        spinner.setEnabled(enabled);

        // All three texts use R.color.line_color while disabled.
        titleView.setTextColor(enabled ? titleTextColor : getResources().getColor(R.color.line_color));
        tipView.setTextColor(enabled ? tipTextColor : getResources().getColor(R.color.line_color));
        rightView.setTextColor(enabled ? rightTextColor : getResources().getColor(R.color.line_color));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;

        if (spinner != null) {
            // The wrapper is set only when this method is called, and it replaces any listener put
            // directly on the spinner.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (SpinnerSelectItem.this.onItemSelectedListener != null) {
                        // For example, a user tap followed by picking position 2 reports (this,
                        // parent, view, 2, id, true).
                        SpinnerSelectItem.this.onItemSelectedListener.onItemSelected(SpinnerSelectItem.this, parent, view,
                                position, id, touched);
                        // Cleared only after a report is delivered, so a touch with no listener
                        // set stays marked.
                        touched = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * A selection made here is reported with touched false, unless a touch down is still waiting
     * to be reported.
     */
    public void setSelection(int index) {
        if (spinner != null) {
            spinner.setSelection(index);
        }
    }

    /**
     * The parent argument is this row, so one listener can serve several rows.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ViewGroup parent, AdapterView<?> adapterView, View view, int position, long id,
                boolean touched);
    }
}
