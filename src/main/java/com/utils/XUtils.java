package com.utils;

import android.content.Context;
import java.util.Locale;

public class XUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so the result grows with it.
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
        // The front half, rounded up, stays visible: "abcde" gives "abc**". Null and one-character
        // names come back unchanged.
        int shown = (userName.length() + 1) / 2;
        StringBuilder sb = new StringBuilder(userName.substring(0, shown));
        for (int i = shown; i < userName.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /** Wi-Fi encryption of a scan result's capabilities: 3 WEP, 1 WPA/WPA2/WPA3 (PSK or SAE), 0 open. */
    public static int getEncrypPasswordType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        // WEP is tested first. These codes differ from BleDistributionUtil's, where 3 means WPA2.
        if (capabilities.contains("WEP")) {
            return 3;
        }
        if (capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return 1;
        }
        return 0;
    }

    /** A key written as hex codes ("6162636465") to its characters ("abcde"); text that is not hex stays as it is. */
    public static String asciiToString(String hex) {
        // Each pair becomes one char from 0 to 255, so a key holding multi-byte UTF-8 does not
        // come back as its characters.
        if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
            return hex;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            out.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return out.toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The language the user reads (for Accept-Language), e.g. "en". */
    public static String getLanguage() {
        // Language code only, so zh_CN and zh_TW both give "zh".
        return Locale.getDefault().getLanguage();
    }

    // ---- screen size (base screens) ----

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // ---- layout language (Kotlin base screens) ----

    /** Every text and hint of the screen's layout through FunSDK.TS. */
    public static void translateLayoutLanguage(android.app.Activity activity) {
        translateLayoutLanguage((android.view.ViewGroup) activity.findViewById(android.R.id.content));
    }

    public static void translateLayoutLanguage(android.view.ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            // Nested groups are walked recursively. Buttons and EditTexts are TextViews, so their
            // text goes through FunSDK.TS too.
            if (child instanceof android.view.ViewGroup) {
                translateLayoutLanguage((android.view.ViewGroup) child);
            } else if (child instanceof android.widget.TextView) {
                android.widget.TextView text = (android.widget.TextView) child;
                if (text.getText() != null) {
                    text.setText(com.lib.FunSDK.TS(text.getText().toString()));
                }
                if (text.getHint() != null) {
                    text.setHint(com.lib.FunSDK.TS(text.getHint().toString()));
                }
            }
        }
    }
}
