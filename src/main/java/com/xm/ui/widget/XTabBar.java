/*
 * A horizontal tab strip built at runtime. The constructor reads up to six titles and two colours
 * from XML, and SetTitles creates one evenly weighted TextView per title. Clicking a tab slides a
 * marker view under it with a 200 ms translate animation and reports the tab's index and text to
 * the listener. animOffset carries the marker's last offset between clicks, so each animation
 * starts where the previous one stopped. The first onDraw selects tab 0, because the marker
 * position needs laid-out tab positions.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

public class XTabBar extends LinearLayout implements View.OnClickListener {

    public interface OnTabBarClickListener {
        void onTabBarClickClick(XTabBar tabBar, int index, String title);
    }

    OnTabBarClickListener listener = null;
    /**
     * Six slots match the six title attributes; SetTitles stores each tab view at the same index
     * as its title.
     */
    public String[] mTitles = new String[6];
    public TextView[] mTextViews = new TextView[6];
    public int mTextColor;
    public int mBkColor;
    View circleView;
    /**
     * Offset in pixels where the last animation left the marker, used as the start of the next
     * animation.
     */
    float animOffset = 0.0f;
    boolean firstDraw = true;

    public XTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.funsdk_xtabbar, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XTabBar);
        mTitles[0] = array.getString(R.styleable.XTabBar_Text1);
        mTitles[1] = array.getString(R.styleable.XTabBar_Text2);
        mTitles[2] = array.getString(R.styleable.XTabBar_Text3);
        mTitles[3] = array.getString(R.styleable.XTabBar_Text4);
        mTitles[4] = array.getString(R.styleable.XTabBar_Text5);
        mTitles[5] = array.getString(R.styleable.XTabBar_Text6);
        mTextColor = array.getColor(R.styleable.XTabBar_android_textColor, 0xffffffff);
        // The background fallback 0xfff has a zero alpha byte, so it is fully transparent; the
        // text fallback is opaque white.
        mBkColor   = array.getColor(R.styleable.XTabBar_tb_backgroud, 0xfff);

        LinearLayout layout = findViewById(R.id.ll);
        if (mBkColor != 0) {
            layout.setBackgroundColor(mBkColor);
        }
        setBackgroundColor(mBkColor);
        array.recycle();

        circleView = findViewById(R.id.viewCircle);

        // Builds the tabs at once from the XML titles.
        SetTitles(mTitles);
    }

    /**
     * Simulates a click on that tab, so the marker moves and the listener fires; an index out of
     * range, or one with no tab built, does nothing.
     */
    public void Selected(int index) {
        if (index >= 0 && index < mTextViews.length) {
            if (mTextViews[index] != null) {
                onClick(mTextViews[index]);
            }
        }
    }

    /**
     * Titles are taken in order, and the first null or empty one ends the list, so
     * {"A","B",null,"D"} yields two tabs. Weight 1 with wrap_content makes the tabs share the
     * row's free space evenly.
     */
    public void SetTitles(String[] titles) {
        LinearLayout layout = findViewById(R.id.titleLayout);
        layout.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == null || titles[i].length() == 0) {
                break;
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;

            TextView tv = new TextView(getContext());
            tv.setBackgroundColor(mBkColor);
            tv.setText(titles[i]);
            tv.setTextSize(16.0f);
            tv.setTextColor(mTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(lp);
            layout.addView(tv);

            mTextViews[i] = tv;

            tv.setOnClickListener(this);
        }
    }

    /**
     * Compares the view against the built tabs in order and stops at the first empty slot; a view
     * that is not found gives 0, the same answer as for the first tab.
     */
    int getTabIndex(View view) {
        for (int i = 0 ; i < mTextViews.length ; i++) {
            if (mTextViews[i] == null) {
                break;
            }
            if (mTextViews[i].equals(view)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Example: a tab with left 200 and width 100 has centre 250, and a marker with left 40 and
        // width 20 has centre 50, so the offset is 200. The marker animates from the previous
        // animOffset to 200, measured from its laid-out position.
        int centerX = view.getLeft() + view.getWidth() / 2;
        int circleCenterX = (circleView.getLeft() + circleView.getWidth() / 2);
        float offset = centerX - circleCenterX;
        TranslateAnimation ta = new TranslateAnimation(animOffset, offset, 0.0f , 0.0f);
        animOffset = offset;
        ta.setDuration(200);
        // fillAfter keeps the marker drawn at the end offset, since the animation does not change
        // its layout position.
        ta.setFillAfter(true);
        circleView.startAnimation(ta);

        if (listener != null) {
            // The cast relies on view being one of the tab TextViews, which holds for the
            // listeners set in SetTitles and for calls from Selected.
            TextView tv = (TextView) view;
            String title = tv.getText().toString();
            int index = getTabIndex(tv);
            listener.onTabBarClickClick(this, index, title);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstDraw) {
            Selected(0);
            firstDraw = false;
        }
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.listener = listener;
    }
}
