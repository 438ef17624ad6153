/*
 * Shows a floating label next to a view in a PopupWindow and moves it as a thumb position changes.
 * One of the create…Floater methods builds the label and its popup, and must run before any show,
 * move or hide call. showIndicator stores the anchor and the gap, then place measures the label,
 * turns x into window coordinates, and either opens the popup or updates it in place.
 * moveIndicator always changes the text but moves the label only while it is showing.
 * changeScreenSize sets the bounds used to clamp x and to stand in for the anchor's height.
 */
package com.xm.ui.widget.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xm.ui.widget.ImageTextView;

/**
 * Floating label over a seek bar's thumb, shown in a PopupWindow. Direction 0 puts it above the
 * anchor view, any other value below it; x positions are in the anchor's own pixels.
 */
public class BubbleIndicator {
    private PopupWindow popup;
    private View floater;
    private TextView textView;
    private int direction;
    private int anchorWidth;
    private int anchorHeight;
    private View anchor;
    /**
     * Gap in pixels between the label and the anchor's edge, kept from the last showIndicator so
     * later moves reuse it.
     */
    private int overlayOffset;

    public BubbleIndicator(Context context) {
    }

    public void createTextViewFloater(Context context, AttributeSet attrs, int defStyleAttr, String sample) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xCC333333);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(12, 6, 12, 6);
        tv.setText(sample);
        setFloater(tv, tv);
    }

    public void createImageTextViewFloater(Context context, AttributeSet attrs, int defStyleAttr, String sample) {
        ImageTextView itv = new ImageTextView(context);
        itv.setText(sample);
        setFloater(itv, itv.getTextView());
    }

    private void setFloater(View view, TextView text) {
        floater = view;
        textView = text;
        popup = new PopupWindow(floater, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the label reach past the screen edges instead of being pushed inside them; turning
        // off touch keeps touches going to the views underneath.
        popup.setClippingEnabled(false);
        popup.setTouchable(false);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void changeScreenSize(int w, int h) {
        anchorWidth = w;
        anchorHeight = h;
    }

    public void showIndicator(View anchor, Rect thumb) {
        showIndicator(anchor, thumb, 0);
    }

    public void showIndicator(View anchor, Rect thumb, int overlayOffset) {
        showIndicator(anchor, thumbX(anchor, thumb), overlayOffset);
    }

    public View showIndicator(View anchor, float x) {
        return showIndicator(anchor, x, 0);
    }

    public View showIndicator(View anchor, float x, int overlayOffset) {
        this.anchor = anchor;
        this.overlayOffset = overlayOffset;
        place(x);
        return floater;
    }

    public void moveIndicator(Rect thumb, int progress) {
        moveIndicator(thumb, String.valueOf(progress));
    }

    public void moveIndicator(Rect thumb, String text) {
        // The Rect overloads need the anchor from an earlier showIndicator to turn a thumb into an
        // x; before that, the call does nothing.
        if (anchor != null) {
            moveIndicator(thumbX(anchor, thumb), text);
        }
    }

    public void moveIndicator(float x, int progress) {
        moveIndicator(x, String.valueOf(progress));
    }

    public void moveIndicator(float x, String text) {
        textView.setText(text);
        // The text changes even while hidden, so the next show already has it; the position is
        // only updated while the popup is showing.
        if (popup.isShowing()) {
            place(x);
        }
    }

    public void hideIndicator() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private float thumbX(View anchor, Rect thumb) {
        // Adds the anchor's left padding to the thumb's centre, so padding 16 and a thumb spanning
        // 100..140 give x = 136.
        return anchor.getPaddingLeft() + thumb.centerX();
    }

    private void place(float x) {
        // With a known width, x is clamped to 0..anchorWidth, so -5 becomes 0; a width of 0 leaves
        // x unclamped.
        if (anchorWidth > 0) {
            x = Math.max(0, Math.min(x, anchorWidth));
        }
        floater.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        // Centres the label on x: an anchor at window x 50, x = 136 and a 60 px label give left =
        // 50 + 136 - 30 = 156.
        int left = loc[0] + (int) x - floater.getMeasuredWidth() / 2;
        int height = anchorHeight > 0 ? anchorHeight : anchor.getHeight();
        // Above, the label's bottom sits overlayOffset above the anchor's top; below, its top sits
        // overlayOffset under the anchor's bottom.
        int top = direction == 0 ? loc[1] - floater.getMeasuredHeight() - overlayOffset
                : loc[1] + height + overlayOffset;
        if (popup.isShowing()) {
            // A width and height of -1 keep the popup's current size.
            popup.update(left, top, -1, -1);
        } else {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
        }
    }
}
