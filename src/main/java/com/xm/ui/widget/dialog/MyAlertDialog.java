/*
 * Builds an alert dialog from a fixed layout and shows it as soon as it is constructed; the dialog
 * has a title, up to three buttons, a "not again" check and a countdown label. The constructor
 * creates the Dialog, installs the show and dismiss callbacks, shows it and then binds the views.
 * The chainable setters reveal buttons and show the divider once both the positive and negative
 * buttons are visible. onShow picks the positive button's background from which buttons are
 * visible. showCancelCountDown ticks a Timer whose updates are posted to the main thread and
 * clicks the negative button at zero; the dismiss wrapper cancels that timer.
 */
package com.xm.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.ui.widget.ButtonCheck;
import com.xm.uilibrary.R;

import java.util.Timer;
import java.util.TimerTask;

import ui.util.DensityUtils;

/**
 * 自定义alert对话框. <br>
 * 包括确认对话框、错误对话框、提示对话框.
 * 
 */

public class MyAlertDialog extends BaseDlg implements ButtonCheck.OnButtonClickListener, DialogInterface.OnShowListener
{

    /**
     * left button.
     */
    private RelativeLayout negativeButton;

    /**
     * negative text
     */
    private TextView negativeText;

    /**
     * positive button.
     */
    private RelativeLayout positiveButton;

    /**
     * positive text
     */
    private TextView positiveText;

    /**
     * center button.
     */
    private RelativeLayout centerButton;

    /**
     * center text.
     */
    private TextView centerText;

    /**
     * divider.
     */
    private View divider;

    /**
     * title view.
     */
    private TextView titleView;
    
    /**
     * cancel count down view
     */
    private TextView countdownText;

    /**
     * Its click callback is routed to onButtonClick through bindViews.
     */
    private ButtonCheck notAgainCheck;

    /**
     * Kept for the dp-to-pixel conversions in setNotAgainVisibility.
     */
    private Context context;
    
    /**
     * 取消等待倒计时
     */
    private long countdownSeconds;
    /**
     * Only one timer is live at a time: showCancelCountDown replaces it, and the dismiss wrapper
     * cancels it and clears it to null.
     */
    private Timer countdownTimer;

    /**
     * default constructor.
     * 
     * @param context
     *            the context of application.
     */
    public MyAlertDialog(Context context)
    {
        super();
        this.context = context;
        // The dialog must exist before the listeners and the view binding below, because all of
        // them go through it.
        mDlg = new Dialog(context, R.style.custom_dialog);
        mDlg.setOnShowListener(this);
        // Any dismiss stops the countdown, also when no caller sets a dismiss listener.
        setOnDismissListener(null);
        // Showing here means a new instance is already visible, so show() only has an effect after
        // the dialog has been dismissed.
        mDlg.show();

        Window window = mDlg.getWindow();
        window.setContentView(R.layout.xm_ui_alert_dialog);

        bindViews(window);
    }

    /**
     * bind views.
     * 
     * @param window
     *            the window to bind views.
     */
    private void bindViews(Window window)
    {
        // All views are looked up in the window once, and every setter afterwards relies on these
        // fields being non-null.
        titleView = window.findViewById(R.id.tv_dialog_tip);

        positiveButton = window.findViewById(R.id.rl_dialog_positive);
        negativeButton = window.findViewById(R.id.rl_dialog_negative);
        positiveText = window.findViewById(R.id.tv_dialog_positive);
        negativeText = window.findViewById(R.id.tv_dialog_negative);
        divider = window.findViewById(R.id.iv_dialog_divider);
        countdownText = window.findViewById(R.id.tv_cancel_countdown);
        notAgainCheck = window.findViewById(R.id.cbNotAgain);

        centerButton = window.findViewById(R.id.rl_dialog_center);
        centerText = window.findViewById(R.id.tv_dialog_center);

        // init:hide the divider and hide the button
        divider.setVisibility(View.GONE);
        // The positive and negative buttons start hidden so that only the setters reveal them; the
        // center button keeps whatever visibility the layout gives it.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        
        notAgainCheck.setOnButtonClick(this);
    }

    /**
     * The divider only separates the two buttons, so it is hidden together with the positive
     * button.
     */
    public void HidePositiveButton()
    {
        positiveButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    public void dismiss()
    {
        mDlg.dismiss();
    }

    public String getTitle()
    {
        return titleView.getText().toString();
    }

    public boolean isNotAgainChecked()
    {
        return notAgainCheck.IsChecked();
    }

    public boolean isShowing()
    {
        // The null check lets the method return false when no dialog object is present instead of
        // throwing.
        if (null != mDlg)
        {
            return mDlg.isShowing();
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean newState)
    {
        // Returns true only for events from the "not again" check; every other id gives false.
        if (buttonCheck.getId() == R.id.cbNotAgain)
        {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View anchor)
    {
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        // The constructor shows the dialog before bindViews runs, so this guard skips styling
        // while the button fields are still unbound.
        if ((null == negativeButton) || (null == positiveButton))
        {
            return;
        }
        // Example: with only setPositiveButton called, the negative button is GONE and the
        // positive one VISIBLE, so it gets the centered-corner background; with both set, or
        // neither, it gets the right-side background.
        if ((negativeButton.getVisibility() == View.GONE) && (positiveButton.getVisibility() == View.VISIBLE))
        {
            positiveButton.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
        }
        else
        {
            positiveButton.setBackgroundResource(R.drawable.btn_dlg_error_right);
        }
    }

    public void setButtonTextColor(int colorLeft, int colorRight)
    {
        negativeText.setTextColor(colorLeft);
        positiveText.setTextColor(colorRight);
    }

    public MyAlertDialog setCancelable(boolean flag)
    {
        mDlg.setCancelable(flag);
        return this;
    }

    public MyAlertDialog setCenterButton(String string, View.OnClickListener listener)
    {
        centerButton.setVisibility(View.VISIBLE);
        centerText.setText(string);
        centerButton.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(String string, View.OnClickListener listener)
    {
        // Because the negative button is made visible before the check, the divider appears as
        // soon as the positive button is also visible. setPositiveButton does the same, so calling
        // positive then negative, or the other way round, shows the divider either way.
        negativeButton.setVisibility(View.VISIBLE);
        if ((positiveButton.getVisibility() == View.VISIBLE) && (negativeButton.getVisibility() == View.VISIBLE))
        {
            divider.setVisibility(View.VISIBLE);
        }
        negativeText.setText(string);
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public void setNotAgainVisibility(int visible, String text)
    {
        // The title padding below is applied whatever visibility value is passed: 20dp on the
        // left, top and right, and 10dp at the bottom.
        notAgainCheck.setVisibility(visible);
        notAgainCheck.setRightText(text);
        titleView.setPadding(DensityUtils.dp2px(context, 20.0F), DensityUtils.dp2px(context, 20.0F), DensityUtils.dp2px(
                context, 20.0F), DensityUtils.dp2px(context, 10.0F));
    }

    public MyAlertDialog setOnDismissListener(final DialogInterface.OnDismissListener dismissListener)
    {
        // Each call replaces the previous wrapper. The caller's listener runs first and the timer
        // is cancelled afterwards, and passing null still installs the cancelling wrapper.
        mDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (dismissListener != null)
                {
                    dismissListener.onDismiss(dialog);
                }
                // 清除倒计时
                if (countdownTimer != null)
                {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }

        });
        return this;
    }

    public MyAlertDialog setPositiveButton(String string, View.OnClickListener listener)
    {
        positiveButton.setVisibility(View.VISIBLE);
        if ((positiveButton.getVisibility() == View.VISIBLE) && (negativeButton.getVisibility() == View.VISIBLE))
        {
            divider.setVisibility(View.VISIBLE);
        }
        positiveText.setText(string);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    /**
     * @param title
     *            the title string in it.
     * @return this dialog.
     */
    public MyAlertDialog setTitle(String title)
    {
        titleView.setText(title);
        return this;
    }

    public MyAlertDialog setTitle(Spanned title)
    {
        titleView.setText(title);
        // Link spans inside the title react to touches only once a LinkMovementMethod is set.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    // Set alignment within the TextView
    public void setTitleGravity(int gravity)
    {
        titleView.setGravity(gravity);
    }

    public void show()
    {
        if (!mDlg.isShowing())
        {
            mDlg.show();
        }
    }

    /**
     * 设置取消等待时间
     */
    public void showCancelCountDown(long seconds)
    {
        this.countdownSeconds = seconds;
        // Example: showCancelCountDown(5) shows "(5s)" right away, before the first timer tick.
        countdownText.setText("("+seconds+"s)");
        countdownText.setVisibility(View.VISIBLE);

        // Cancelling the old timer first stops two timers from decrementing the same shared
        // counter.
        if (countdownTimer !=null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the view updates and the
                // click are posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        // The pre-decrement updates the shared counter before it is displayed.
                        // Example: starting at 3, the ticks show "(2s)", "(1s)" and "(0s)", and on
                        // the third tick the negative button is clicked as if the user had pressed
                        // it.
                        countdownText.setText("("+(--countdownSeconds)+"s)");
                        if (countdownSeconds == 0 && negativeButton != null)
                            negativeButton.performClick();
                    }
                });
            }
        };
        // First tick after one second, then every second. The timer keeps firing after zero is
        // reached and the count goes negative unless the dialog is dismissed; the dismiss wrapper
        // from setOnDismissListener, set from the constructor on, cancels it.
        countdownTimer.schedule(timerTask, 1000, 1000);
    }

    
}
