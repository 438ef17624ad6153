/*
 * Live view screen for one device. onCreate builds the views and hands the first window of a
 * single-window layout, plus an extra surface, to the presenter. onResume schedules the start of
 * playback, onPause cancels a pending start and stops playback, and onDestroy releases the
 * monitor. A seek bar drives the zoom scale, and scale reports from the presenter are mapped back
 * to a bar position. Button handlers take a capture, which is then shown in a dialog, change the
 * stream, or open the ability list.
 */
package com.xm.activity.device.monitor.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.device.devset.ability.view.XMDevAbilityActivity;
import com.xm.activity.device.monitor.contract.XMMonitorContract;
import com.xm.ui.dialog.XMPromptDlg;
import com.xm.ui.media.MultiWinLayout;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMSeekBar;
import com.xm.ui.widget.XTitleBar;

import com.aldarel.bmguardr.R;
import mvp.xm.impl.device.monitor.presenter.XMMonitorPresenter;

public class XMMonitorActivity extends XMBaseActivity<XMMonitorPresenter> implements XMMonitorContract.IXMMonitorView {
    private MultiWinLayout multiWinLayout;
    private XMSeekBar seekBar;
    private XTitleBar titleBar;
    private ViewGroup extraSurface;
    /**
     * Runs on the main looper, so the delayed start runs on the UI thread. onResume and onPause
     * share it so that a pending start can be cancelled.
     */
    private final Handler startHandler = new Handler(Looper.getMainLooper());

    private void initPlayer() {
        ViewGroup.LayoutParams layoutParams = this.multiWinLayout.getLayoutParams();
        if (layoutParams != null) {
            // Gives the play area a 16:9 shape: a 1080 pixel wide screen yields 1080 * 9 / 16 =
            // 607 pixels in integer math.
            layoutParams.height = (this.screenWidth * 9) / 16;
        }
        // Only window 0 is passed on, matching the single window set in initView, so initView must
        // run before this.
        this.presenter.initMonitorPlayer(this.multiWinLayout.getWnd(0), this.extraSurface);
        this.titleBar.setTitleText(this.presenter.getDevId());
    }

    private void initView() {
        this.titleBar = findViewById(R.id.xb_monitor_title);
        this.multiWinLayout = findViewById(R.id.fl_monitor_surface);
        this.multiWinLayout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndKeyListener() {
            public boolean isDisableToChangeWndSize(int wndIndex) {
                return false;
            }

            public boolean onDoubleTap(View view, MotionEvent event) {
                // A double tap only closes the fisheye control when it is showing; otherwise it
                // does nothing here.
                if (XMMonitorActivity.this.presenter.isFishCtrlShow()) {
                    XMMonitorActivity.this.presenter.hideFishCtrlShow();
                }
                return false;
            }

            public void onFling(View view, MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
            }

            public boolean onKey(int keyCode, KeyEvent event, boolean down) {
                return false;
            }

            public void onLongPress(View view, MotionEvent event) {
            }

            public boolean onSelectedWnd(int wndIndex, boolean single) {
                return false;
            }

            public boolean onSingleTapConfirmed(int wndIndex, boolean single) {
                return false;
            }

            public boolean onSingleTapUp(int wndIndex, boolean single) {
                return false;
            }

            public boolean onSingleWnd(int wndIndex, boolean single) {
                return false;
            }

            public boolean onTouchEvent(int wndIndex, MotionEvent event) {
                return false;
            }
        });
        // One window only, so getWnd(0) in initPlayer is the whole play area.
        this.multiWinLayout.setViewCount(1);
        this.extraSurface = findViewById(R.id.fl_extra_surface);
        this.titleBar.setLeftClick(this);
        this.seekBar = findViewById(R.id.xm_seekbar);
        this.seekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step stands for a 0.4 zoom step
                XMMonitorActivity.this.presenter.setScale(((float) seekBar.getProgress()) * 0.4f);
                // The indicator shows the raw progress, not the zoom: progress 5 gives a scale of
                // 5 * 0.4 = 2.0 but the label "5".
                XMMonitorActivity.this.seekBar.getSeekBar().moveIndicator(progress + "");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener stays registered, so it runs again on every global layout of the bar.
        this.seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Resets the indicator to 0 drawn in the transparent colour.
                XMMonitorActivity.this.seekBar.getSeekBar().showIndicator(0, XMMonitorActivity.this.getResources().getColor(R.color.transparent));
            }
        });
    }

    public Activity getActivity() {
        return this;
    }

    public void onCapture(View view) {
        this.presenter.capture();
    }

    /**
     * The dialog is built inside runOnUiThread, so it works whichever thread the result arrives
     * on; filePath is captured by the Runnable.
     */
    public void onCaptureResult(String filePath) {
        Runnable showCapture = new Runnable() {
            public void run() {
                View view = LayoutInflater.from(XMMonitorActivity.this).inflate(R.layout.funsdk_view_test, null);
                XMVrImageView imageView = view.findViewById(R.id.iv_test);
                imageView.setImagePath(filePath);
                imageView.setHasGestureOperate(true);
                XMPromptDlg.onShow(XMMonitorActivity.this, view);
            }
        };
        runOnUiThread(showCapture);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.funsdk_xm_activity_monitor);
        initView();
        initPlayer();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The monitor is released after the base class has finished its own teardown.
        this.presenter.destroyMonitor();
    }

    public void onExtraSensor1(View view) {
        this.presenter.changeStream();
    }

    public void onExtraSensor2(View view) {
    }

    public void onGetDevAbility(View view) {
        // Opens the ability list screen.
        turnToActivity(XMDevAbilityActivity.class);
    }

    protected void onPause() {
        super.onPause();
        // A start still pending from onResume is dropped, so nothing plays once the screen is left.
        startHandler.removeCallbacksAndMessages(null);
        this.presenter.stopMonitor();
    }

    public void onPlayState(int state) {
        // Any reported state hides the wait dialog; the state value itself is not read.
        hideWaitDialog();
    }

    protected void onResume() {
        super.onResume();
        // Playback starts 500 ms after onResume; onPause drops the start if it comes first.
        startHandler.postDelayed(new Runnable() {
            public void run() {
                XMMonitorActivity.this.presenter.startMonitor();
            }
        }, 500);
    }

    protected void onStop() {
        super.onStop();
    }

    public void onVideoScaleResult(float scale) {
        // Inverse of the mapping in the seek bar listener, truncated toward zero: a scale of 1.0
        // gives 1.0 / 0.4 = 2.5, so progress 2, which stands for 0.8.
        this.seekBar.setProgress((int) (scale / 0.4f));
    }

    public XMMonitorPresenter getPresenter() {
        return new XMMonitorPresenter(this);
    }
}
