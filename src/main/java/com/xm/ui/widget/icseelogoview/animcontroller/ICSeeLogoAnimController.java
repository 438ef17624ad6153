/*
 * Drives a GIF loading animation in a GifImageView: createAnim stores the view and loads the
 * loading GIF into it, and it must run before startAnim or stopAnim, which read the drawable back
 * from that view.
 */
package com.xm.ui.widget.icseelogoview.animcontroller;

import com.xm.ui.widget.dialog.IAnimController;

import com.xm.uilibrary.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ICSeeLogoAnimController implements IAnimController<GifImageView> {
    private GifImageView loadingView;

    @Override
    public void startAnim() {
        GifDrawable gifDrawable = ((GifDrawable) loadingView.getDrawable());
        // Both start and stop do nothing when the view has no drawable.
        if (gifDrawable != null) {
            // A loop count of 0 makes the GIF repeat without end until stopAnim.
            gifDrawable.setLoopCount(0);
            gifDrawable.start();
        }
    }

    @Override
    public void stopAnim() {
        GifDrawable gifDrawable = ((GifDrawable) loadingView.getDrawable());
        if (gifDrawable != null)
            gifDrawable.stop();
    }


    @Override
    public void createAnim(GifImageView loadingView) {
        this.loadingView = loadingView;
        loadingView.setImageResource(R.drawable.gif_loading);
    }

    @Override
    public GifImageView getLoadingView() {
        return loadingView;
    }
}
