package com.xm.ui.widget.XImages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Supplies the cell views of an image gallery: makes a cell, finds its image, and fills in a cell
 * when it is shown for an item.
 */
public interface IImagesAdapter {
    /**
     * Makes one new cell; GetImageView must find the image inside what it returns.
     */
    View NewView(Context context);

    ImageView GetImageView(View view);

    void OnShow(View view, Object userObj);
}
