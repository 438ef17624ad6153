/*
 * Replaces the button's background with one of three rounded GradientDrawables: index 0 for
 * normal, 1 for pressed or selected, 2 for disabled. Their colours, corner radius and stroke
 * colour come from XML attributes, with defaults from resources. A touch listener swaps 0 and 1 on
 * press and release, and setSelected and setEnabled swap backgrounds as well. The listener returns
 * false, so the button's own click handling still runs.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.xm.uilibrary.R;

/**
 * 设置背景色，完成选中、未选中和禁用的三种状态
 */

public class BtnColorBK extends androidx.appcompat.widget.AppCompatButton {

    /**
     * Each state has its own drawable, so changing one colour touches only that state.
     */
    private GradientDrawable[] backgrounds = new GradientDrawable[3];

    public BtnColorBK(Context context) {
        // Builds the backgrounds from the default colours, as a layout without attributes would.
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BtnColorBK);

        // 读取xml设置的参数
        float corners = typedArray.getDimension(R.styleable.BtnColorBK_corners, 5);
        // The order must match the indices: normal, then pressed, then disabled.
        int[] nSolids = {
                typedArray.getInteger(R.styleable.BtnColorBK_no_press_solid, getResources().getColor(R.color.line_color)),
                typedArray.getInteger(R.styleable.BtnColorBK_pressed_solid, getResources().getColor(R.color.theme_color)),
                typedArray.getInteger(R.styleable.BtnColorBK_disable_solid, getResources().getColor(R.color.hint_color))
        };
        // The stroke is 1 px wide on every state and white unless an attribute sets it.
        int nStrokeSolid = typedArray.getInteger(R.styleable.BtnColorBK_stroke_color, Color.WHITE);

        // 设置背景状态
        for (int i = 0; i < 3; i++)
        {
            backgrounds[i] = new GradientDrawable();
            backgrounds[i].setColor(nSolids[i]);
            backgrounds[i].setCornerRadius(corners);

            // 边框
            backgrounds[i].setStroke(1, nStrokeSolid);
        }

        // Starts in the normal look whatever the enabled or selected state.
        setBackground(backgrounds[0]);

        // 设置监听事件
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener only swaps drawables; returning false leaves the event to the
                // button, so clicks still fire.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        setBackground(backgrounds[1]);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release or cancel, a selected button keeps the pressed look.
                        setBackground(backgrounds[isSelected() ? 1 : 0]);
                        break;
                }

                // 不拦截，继续使用点击事件
                return false;
            }
        });

        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }

    /**
     * Enabling always shows the normal drawable, even on a selected button. Any exception from the
     * swap is printed, and super.setEnabled still runs.
     */
    @Override
    public void setEnabled(boolean enabled) {
        try
        {
            if (enabled)
                setBackgroundDrawable(backgrounds[0]);
            else
                setBackgroundDrawable(backgrounds[2]);
        }
        catch (Exception ex)
        {

            ex.printStackTrace();
        }

        super.setEnabled(enabled);
    }

    /**
     * Changes the shared drawable in place, so the new colour also shows while that state is
     * displayed.
     */
    public void setNoPressColor(int nNoPressColor)
    {
        backgrounds[0].setColor(nNoPressColor);
    }

    public void setPressColor(int nPressColor)
    {
        backgrounds[1].setColor(nPressColor);
    }

    /**
     * Selected uses the pressed drawable, so a release keeps it, as the touch listener checks
     * isSelected.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected)
            setBackgroundDrawable(backgrounds[1]);
        else
            setBackgroundDrawable(backgrounds[0]);

        super.setSelected(selected);
    }


}
