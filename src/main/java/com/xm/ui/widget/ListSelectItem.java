package com.xm.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldarel.bmguardr.R;

/**
 * List row: a title with a tip under it, a text on the right and a right image (0 none, 1 tick).
 */
public class ListSelectItem<A, B> extends LinearLayout {
    private final TextView titleView;
    private final TextView tipView;
    private final TextView rightView;
    private final ImageView rightImage;

    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.default_normal_text_color));
        texts.addView(titleView);
        tipView = new TextView(context);
        tipView.setTextColor(getResources().getColor(R.color.hint_color));
        tipView.setVisibility(GONE);
        texts.addView(tipView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setTextColor(getResources().getColor(R.color.hint_color));
        addView(rightView);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        addView(rightImage, new LayoutParams(pad * 2, pad * 2));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setRightImage(int value) {
        if (value == 1) {
            rightImage.setImageResource(R.drawable.ic_check_sel);
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }
}
