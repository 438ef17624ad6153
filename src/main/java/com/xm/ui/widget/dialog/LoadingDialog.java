/*
 * Keeps one shared wait dialog, built in code with an animation area above an optional prompt.
 * getInstance dismisses and replaces it whenever a different context asks, so the dialog belongs
 * to the latest caller's context. show sets the prompt, opens the dialog if needed and starts any
 * embedded animation. The dialog's own dismiss callback stops that animation, so a close by any
 * route stops it.
 */
package com.xm.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal wait dialog: a loading animation (a spinning ProgressBar unless one is embedded) above a
 * prompt text. One instance is kept for the context it was last asked for.
 */
public class LoadingDialog implements DialogInterface.OnDismissListener {
    /**
     * Replaced only inside the synchronized getInstance.
     */
    private static LoadingDialog instance;

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout animLayout;
    private final TextView promptView;
    /**
     * Null until embedAnimation runs; until then the default ProgressBar spins on its own.
     */
    private IAnimController<?> animController;

    private LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // The instance listens to its own dialog, so a close by back or by code both stop the
        // animation.
        dialog.setOnDismissListener(this);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(40, 40, 40, 40);
        content.setBackgroundColor(Color.WHITE);
        animLayout = new FrameLayout(context);
        // Default spinner, shown until embedAnimation replaces it.
        animLayout.addView(new ProgressBar(context));
        content.addView(animLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        promptView = new TextView(context);
        promptView.setGravity(Gravity.CENTER);
        promptView.setVisibility(View.GONE);
        content.addView(promptView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);
        // A transparent window background lets only the white content box show.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        // Contexts are compared by identity, so a different context object builds a new dialog.
        if (instance == null || instance.context != context) {
            if (instance != null) {
                // Closes the previous dialog so it does not stay on a screen the new instance no
                // longer serves.
                instance.dismiss();
            }
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    /**
     * Puts the controller's view in place of the current animation.
     */
    public void embedAnimation(IAnimController<?> controller) {
        if (animController != null) {
            animController.stopAnim();
        }
        animController = controller;
        // The controller's view is cast to View and added to the layout, so a controller whose
        // view is not a View fails here.
        View view = (View) controller.getLoadingView();
        // A view can have only one parent, so it is detached from an earlier one before being
        // added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        animLayout.removeAllViews();
        animLayout.addView(view);
    }

    public void setPromptTextColor(int color) {
        promptView.setTextColor(color);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        show(null);
    }

    public void show(String prompt) {
        promptView.setText(prompt);
        // An empty or null prompt hides the text line, leaving only the animation in the box.
        promptView.setVisibility(TextUtils.isEmpty(prompt) ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Runs on every show, including when the dialog is already open.
        if (animController != null) {
            animController.startAnim();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (animController != null) {
            animController.stopAnim();
        }
    }
}
