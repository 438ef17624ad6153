package com.xm.ui.widget.dialog;

import android.animation.TimeInterpolator;

/**
 * Fast at both ends and slow in the middle, so the spots gather at the centre of the dialog.
 */
public class SpotInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        // Cubic around the middle: t = 0 gives 0, 0.25 gives 0.4375, 0.5 gives 0.5 and 1 gives 1.
        float d = t - 0.5f;
        return 0.5f + 4 * d * d * d;
    }
}
