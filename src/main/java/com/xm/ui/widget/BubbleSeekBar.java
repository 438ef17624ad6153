/*
 * A seek bar that hands a floating bubble indicator to BubbleIndicator, placing it from the thumb
 * drawable's bounds. The thumb is captured by the setThumb override. Callers decide when the
 * bubble is shown, moved and hidden, and the indicator is told the view size before the superclass
 * handles a resize.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.xm.ui.widget.data.BubbleIndicator;

public class BubbleSeekBar extends AppCompatSeekBar {

    private BubbleIndicator indicator;          // 指示器
    /**
     * Holds the drawable last passed to setThumb; the show and move methods read its bounds, so
     * one must have been set.
     */
    private Drawable thumb;                     // 引导位图

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = new BubbleIndicator(context);
        indicator.createTextViewFloater(context, attrs, defStyleAttr, "100");
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    public void showIndicator(int direction)
    {
        indicator.setDirection(direction);
        indicator.showIndicator(this, thumb.getBounds());
    }

    public void hideIndicator()
    {
        indicator.hideIndicator();
    }

    public void moveIndicator()
    {
        // Places the bubble at the thumb and passes the current progress; the overload below
        // passes caller-supplied text instead.
        indicator.moveIndicator(thumb.getBounds(), getProgress());
    }

    public void moveIndicator(String content)
    {
        indicator.moveIndicator(thumb.getBounds(), content);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The indicator learns the new size before the superclass handles it.
        indicator.changeScreenSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void showIndicator(int direction, int overlayOffset)
    {
        indicator.setDirection(direction);
        // Same as showIndicator(direction), with an extra overlayOffset passed through to the
        // indicator.
        indicator.showIndicator(this, thumb.getBounds(), overlayOffset);
    }

}
