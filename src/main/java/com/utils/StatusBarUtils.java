package com.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a screen: its colour, light or dark icons, and the content kept clear of it.
 */
public class StatusBarUtils {
    /** Dark icons on a light bar (light true), or light icons. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Other visibility flags are kept and only the light-bar bit changes. The bit has effect
        // from Android 6.0 (API 23).
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The content is drawn under a transparent bar. */
    public static void transparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // While the bar is translucent, setStatusBarColor is ignored.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window does not paint the bar in the colour set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets the content reach under the bar. LAYOUT_STABLE keeps the insets
        // steady as bars show and hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a colour resource id, not a colour value.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** Keeps the screen's own layout out from under the bar. */
    public static void setRootView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            // Child 0 is the layout given to setContentView, which gets padded by the bar's
            // height.
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /** The same for a layout of its own (a fragment's root). */
    public static void setRootView(ViewGroup root) {
        root.setFitsSystemWindows(true);
    }
}
