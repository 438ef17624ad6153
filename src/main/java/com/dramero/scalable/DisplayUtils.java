/*
 * Static helpers that read display metrics: one returns the default display's width and height in
 * pixels, the other turns a dp value into pixels using the system density.
 */
package com.dramero.scalable;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    public static int[] getScreenSize(Context context) {

        int[] size = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        size[0] = dm.widthPixels; // 屏幕宽度
        size[1] = dm.heightPixels; // 屏幕高度
        return size;
    }


    public static int dpToPx(float dpValue) {

        float scale = Resources.getSystem().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
