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

    /** Wi-Fi encryption of a scan result's capabilities: 3 WEP, 1 WPA/WPA2/WPA3 (PSK or SAE), 0 open. */
    public static int getEncrypPasswordType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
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
        if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
            return hex;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            out.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return out.toString();
    }
}
