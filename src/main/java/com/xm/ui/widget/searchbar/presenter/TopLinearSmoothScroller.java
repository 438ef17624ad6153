/*
 * A smooth scroller for RecyclerView that ends each vertical scroll with the target item aligned
 * to the top of the list.
 */
package com.xm.ui.widget.searchbar.presenter;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopLinearSmoothScroller extends LinearSmoothScroller {
    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
