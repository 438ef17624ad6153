package com.xm.ui.widget.XImages;

/**
 * One file of the day-grouped gallery.
 */
public class XImagesItemData {
    public String mFilePath;
    public int mDays;
    public long mSeconds;
    public Object mUserObj;
    /**
     * The day group this file is listed under; only code in this package can set it.
     */
    XImagesListAdapter.DayGroup parent;
}
