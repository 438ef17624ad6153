package com.xm.ui.widget.data;

/**
 * How a SquareProgressView writes its percentage: text size in px and whether a "%" follows the
 * number.
 */
public class PercentStyle {
    /**
     * Size in pixels, not sp.
     */
    public float textSize = 40;
    public boolean percentSign = true;
}
