package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-state image button: value 0 shows the normal image, value 1 the selected one. A tap asks the
 * OnButtonClickListener (with the state before the tap) and toggles the state when it answers true
 * or when no listener is set. An optional text sits right of the image.
 */
public class ButtonCheck extends LinearLayout {
    private final ImageView imageView;
    private TextView rightTextView;
    private final int[] images = new int[2];
    private int value;
    private OnButtonClickListener onButtonClickListener;

    public interface OnButtonClickListener {
        /**
         * @return true to let the button take the other state
         */
        boolean onButtonClick(ButtonCheck buttonCheck, boolean checked);
    }

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        if (onButtonClickListener == null || onButtonClickListener.onButtonClick(this, IsChecked())) {
            setBtnValue(value == 0 ? 1 : 0);
        }
        return super.performClick();
    }

    public boolean IsChecked() {
        return value == 1;
    }

    public int getBtnValue() {
        return value;
    }

    public void setBtnValue(int value) {
        this.value = value;
        setSelected(value == 1);
        imageView.setImageResource(images[value]);
    }

    public void setNormalBg(int resId) {
        images[0] = resId;
        imageView.setImageResource(images[value]);
    }

    public void setSelectedBg(int resId) {
        images[1] = resId;
        imageView.setImageResource(images[value]);
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    public void setRightText(String text) {
        if (rightTextView == null) {
            rightTextView = new TextView(getContext());
            rightTextView.setPadding(imageView.getPaddingRight() + 8, 0, 0, 0);
            addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        rightTextView.setText(text);
    }
}
