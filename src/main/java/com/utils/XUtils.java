package com.utils;

import android.content.Context;

public class XUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int convertDpToPx(int dp, Context context) {
        return dp2px(context, dp);
    }

    /**
     * Masks the back half of a device user name for display, e.g. "abcd" gives "ab**".
     */
    public static String getDevUserNameByDesensitization(String userName) {
        if (userName == null || userName.length() < 2) {
            return userName;
        }
        int shown = (userName.length() + 1) / 2;
        StringBuilder sb = new StringBuilder(userName.substring(0, shown));
        for (int i = shown; i < userName.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
