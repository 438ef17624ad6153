package com.xm.ui.widget.listener;

import android.widget.ImageView;

/**
 * Told which thumbnail of an image gallery was tapped.
 */
public interface OnSelectedImageListener {
    /**
     * Receives the tapped thumbnail's own ImageView.
     */
    void OnSelectedImage(ImageView imageView);
}
