package com.xm.ui.widget.dialog;

/**
 * Drives a loading animation on a view of type T (embedded in LoadingDialog).
 */
public interface IAnimController<T> {
    void startAnim();

    void stopAnim();

    void createAnim(T loadingView);

    /**
     * Must return a View, because LoadingDialog casts the result to one when embedding it.
     */
    T getLoadingView();
}
