/*
 * Pull-to-refresh header that inflates a layout containing a logo view and drives it from a state
 * value and a pull progress. setState passes the progress to the logo on every call, but starts or
 * stops the animation only when the state changes. initViewState stops the animation and resets to
 * the ready-to-pull state. A size from setLoadingViewSize is applied to the logo, and
 * onFinishInflate applies it again.
 */
package com.xm.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xm.ui.widget.icseelogoview.ICSeeLogoView;

import com.xm.uilibrary.R;

/**
 * 刷新头部
 */
public class PullRefreshHeader extends LinearLayout {
    private LinearLayout headerView;
    private int loadingViewSize;

    public void initViewState() {
        logoView.stopAnimation();

        state = STATE_ARROWS_TO_DOWN;
    }

    private ICSeeLogoView logoView;

    /**
     * 准备刷新
     */
    public static final int STATE_ARROWS_TO_DOWN = 3;
    /**
     * 释放刷新
     */
    public static final int STATE_ARROWS_TO_TOP = 2;
    /**
     * 正在刷新
     */
    public static final int STATE_FRESHING = 4;

    private int state = STATE_ARROWS_TO_DOWN;

    /**
     * 取消
     */
    public static final int ACTION_FINISH = 0x01;


    public int getState() {
        return state;
    }

    public PullRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        // With this view as the root and attach enabled, inflate returns this header itself, so
        // headerView is this same LinearLayout.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.funsdk_view_pullrefresh_header, this);
        logoView = headerView.findViewById(R.id.loading_icsee);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The default size is 0, which keeps the size set in the layout file; only a positive size
        // replaces it.
        if(loadingViewSize>0){
            setLoadingViewSize(loadingViewSize);
        }
    }

    /**
     * 该方法用于外面调整loading view大小， 调整完成后无需主动调用 requestLayout 来刷新View
     */
    public void setLoadingViewSize(int loadingViewSize) {
        this.loadingViewSize = loadingViewSize;
        if(logoView!=null){
            ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
            // If the logo has no layout params yet, only a relayout is requested.
            if(layoutParams!=null){
                layoutParams.width = loadingViewSize;
                layoutParams.height = loadingViewSize;
            }
            logoView.requestLayout();
        }
    }

    public void setState(int state, float pullProgress) {
        System.out.println("pullProgress:" + pullProgress);
        logoView.setBackgroundStep(pullProgress);
        // Repeated calls with an unchanged state still update the progress but do not restart the
        // animation.
        if (this.state == state) return;

        switch (state){
            case STATE_FRESHING:
                logoView.startAnimation();
                break;
            // ACTION_FINISH (1) is stored in the same state field as the other states.
            case ACTION_FINISH:
                logoView.stopAnimation();
                break;
        }
        this.state = state;
    }
}
