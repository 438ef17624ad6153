package com.xm.ui.widget.listener;

/**
 * Scroll position of a HorizontalListView: onDown when a finger lands, onPos on every change
 * (-100 marks the start of a new drag), onUp with the start and end positions of a gesture.
 */
public interface OnCurrPosListener {
    void onDown(int x);

    /**
     * A value of -100 marks the start of a new drag, not a real position.
     */
    void onPos(int x);

    void onUp(int startX, int endX);
}
