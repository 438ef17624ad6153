/*
 * Writes debug log lines; String.valueOf turns a null message into "null".
 */
package com.utils;

import android.util.Log;

public class LogUtils {
    public static void debugInfo(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
