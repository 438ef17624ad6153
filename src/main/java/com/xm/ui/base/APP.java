/*
 * Holds process-wide UI state in static fields: the activity most recently created or resumed, a
 * screen size measured once, one tracked long toast, and a spots progress dialog. SetCurActive is
 * the hub. Init(Application) feeds it from lifecycle callbacks, and it calls Init() so that
 * progressDialog is rebuilt for each newly current activity. The wait, toast, string, dialog and
 * media-scan helpers all act through the current activity, so SetCurActive must have run before
 * them. Recursive helpers attach one click or touch listener to every leaf view under a root.
 */
package com.xm.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.dialog.SpotsDialog;

import com.xm.uilibrary.R;

public class APP {
    /**
     * Written only by SetCurActive and null until the first activity is registered; helpers that
     * call methods on CurActive() need it to be set.
     */
    static Activity currentActivity;

    /**
     * Measured from the first non-null activity and never refreshed, so GetScreenWidth and
     * GetScreenHeight return 0 until then.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Only the toast from ShowToast is kept here, so that the next ShowToast call can cancel it.
     */
    static Toast toast;

    public static Activity CurActive() {
        return currentActivity;
    }

    public static void DismissWait() {
        // LoadingDialog is looked up through the current activity, so this dismisses the instance
        // returned for that activity.
        LoadingDialog.getInstance(CurActive()).dismiss();
    }

    public static int GetScreenHeight() {
        return screenHeight;
    }

    public static int GetScreenWidth() {
        return screenWidth;
    }

    public static String GetString(int sourceId) {
        // getText returns a CharSequence; toString drops any styling spans from the resource.
        return CurActive().getText(sourceId).toString();
    }

    /**
     * Replaced by Init() on every activity switch, so it belongs to the current activity; it stays
     * null only before the first switch.
     */
    private static SpotsDialog progressDialog;

    public static void HideProgess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint("UseSparseArrays")
    public static boolean Init() {
        // The old dialog is dismissed before it is replaced, and any failure there is only logged,
        // so the new dialog is still created.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns true.
        progressDialog = new SpotsDialog(currentActivity, R.style.spots_dialog);
        return true;
    }

    /**
     * Keeps SetCurActive up to date: every activity of the application becomes the current one when
     * it is created or resumed. Called once from the Application's onCreate.
     */
    public static void Init(Application application) {
        // Only creation and resume update the current activity, so returning to an activity from
        // the back stack makes it current again.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SetCurActive(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SetCurActive(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The root is looked for in this order: the view with id layoutRoot, then the topmost
     * ViewGroup above the focused view. If neither is found, root stays null and the overload
     * returns without doing anything.
     */
    public static void ListenAllBtns(Activity activity, View.OnClickListener clickListener) {
        ViewGroup root = activity.findViewById(R.id.layoutRoot);
        if (root == null) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                root = (ViewGroup) focus.getParent();
                if (root != null) {
                    // climb to the topmost ViewGroup; the window's own root parent is not a ViewGroup
                    while (root.getParent() instanceof ViewGroup) {
                        root = (ViewGroup) root.getParent();
                    }
                } else {
                    // A focused view with no parent is itself used as the root.
                    root = (ViewGroup) focus;
                }
            }
        }
        ListenAllBtns(root, clickListener);
    }

    /**
     * Walks depth-first. Only leaf views get the listener; ViewGroups themselves never do, and
     * SeekBars are skipped. A null root does nothing.
     */
    public static void ListenAllBtns(ViewGroup view, View.OnClickListener clickListener) {
        if (view == null) {
            return;
        }

        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            if (v instanceof ViewGroup) {
                ListenAllBtns((ViewGroup) v, clickListener);
            } else {
                if(v instanceof SeekBar) continue;
                v.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Same walk as ListenAllBtns, but with a touch listener and with no SeekBar exclusion.
     */
    public static void ListenPtzTouch(ViewGroup view, View.OnTouchListener onTouchListener) {
        if (view == null) {
            return;
        }

        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            if (v instanceof ViewGroup) {
                ListenPtzTouch((ViewGroup) v, onTouchListener);
            } else {
                v.setOnTouchListener(onTouchListener);
            }
        }
    }

    /**
     * Each id must resolve to a view in the activity, because the findViewById result is used
     * directly. An empty array does nothing.
     */
    public static void ListenViews(Activity activity, int[] views, View.OnClickListener listener) {
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).setOnClickListener(listener);
        }
    }

    /**
     * Same as the Activity overload, except that the ids are searched under the given ViewGroup.
     */
    public static void ListenViews(ViewGroup activity, int[] views, View.OnClickListener listener) {
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).setOnClickListener(listener);
        }
    }

    /**
     * Setting the activity that is already current returns early, so resuming the same activity
     * again builds no new progress dialog.
     */
    public static void SetCurActive(Activity activity) {
        if (currentActivity != null && currentActivity.equals(activity))
            return;

        currentActivity = activity;

        if (screenWidth == 0 && activity != null) {
            WindowManager wm = (WindowManager) activity.getSystemService(
                    Context.WINDOW_SERVICE);
            // Pixel size of the default display in the orientation the first activity had; later
            // rotations do not change it.
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }

        Init();
    }

    /**
     * mutate is called first so that the filter applies to this drawable and not to others sharing
     * its state. sat 0 gives grayscale and 1 leaves the colours as they are.
     */
    public static void SetDrawableSaturation(Drawable d, float sat) {
        if (d != null) {
            d.mutate();
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.setSaturation(sat);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cMatrix);
            d.setColorFilter(colorFilter);
        }
    }

    /**
     * The change is posted to the current activity's UI thread through DialogToggle, so callers
     * may be on any thread.
     */
    public static void ShowDialog(Dialog dialog, boolean isShow) {
        DialogToggle toggle = new DialogToggle(dialog, isShow);
        toggle.apply();
    }

    /**
     * The string id is resolved through the current activity. The call does nothing while no
     * dialog has been created.
     */
    public static void ShowProgess(int stringId) {
        if (progressDialog != null)
            progressDialog.show(GetString(stringId));
    }

    public static void ShowToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // The previous long toast is cancelled first so messages do not queue.
        toast = Toast.makeText(currentActivity, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Not stored in toast, so a later ShowToast does not cancel it.
     */
    public static void ShowToastShort(String msg) {
        Toast.makeText(CurActive(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void ShowWait() {
        LoadingDialog.getInstance(CurActive()).show();
    }

    public static void fileScan(String path) {
        Uri uri = Uri.parse("file://" + path);
        APP.CurActive().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Applies only to the present dialog; Init replaces it on the next activity switch, and the
     * setting does not carry over.
     */
    public static void setProgressCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    /**
     * Same as ShowWait() but with the given text.
     */
    public static void ShowWait(String text) {
        LoadingDialog.getInstance(CurActive()).show(text);
    }

    /**
     * Same as ShowProgess(int) but with literal text.
     */
    public static void ShowProgess(String text) {
        if (progressDialog != null)
            progressDialog.show(text);
    }
}
