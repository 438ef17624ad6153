/*
 * Adds a dimmed full-screen layer with a spinner and a line of text over the activity's content
 * view, and removes it again. The layer is built on the first show and reused after that. show
 * adds it only when it has no parent, so repeated calls do not stack copies. destroy drops both
 * the layer and the activity, and after that show does nothing.
 */
package com.xm.ui.widget.idr;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * A screen-wide wait layer shown while a low-power device wakes up: a spinner and a line of text over the page,
 * taking the touches meant for it.
 */
public class IDRWakeWaitView {
    private Activity activity;
    private FrameLayout layer;

    public IDRWakeWaitView(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null) return;
        if (layer == null) {
            layer = new FrameLayout(activity);
            layer.setBackgroundColor(0x99000000);
            // Clickable so touches stop at the layer instead of reaching the page below.
            layer.setClickable(true);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.addView(new ProgressBar(activity));
            TextView text = new TextView(activity);
            text.setText(FunSDK.TS("Waking up the device..."));
            text.setTextColor(Color.WHITE);
            box.addView(text);
            layer.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Skipped when the layer is already attached, since adding a view that already has a
        // parent throws.
        if (layer.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (layer != null && layer.getParent() != null) ((ViewGroup) layer.getParent()).removeView(layer);
    }

    public void destroy() {
        dismiss();
        layer = null;
        activity = null;
    }
}
