package com.xm.ui.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * One spot of SpotsDialog. Its xFactor (0..1, animated) moves it from offset spot widths left of
 * the progress area across the target width.
 */
public class SpotView extends View {
    private int target;
    private float offset;

    public SpotView(Context context) {
        super(context);
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setXFactor(float xFactor) {
        // E.g. offset -1, width 10 and target 200 move the spot from -10 at xFactor 0 to 200 at
        // xFactor 1. Before layout the width is 0, so only xFactor * target counts.
        setTranslationX(offset * getWidth() + xFactor * (target + getWidth()));
    }
}
