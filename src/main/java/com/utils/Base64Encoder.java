/*
 * Wraps the Android Base64 class to turn byte arrays into text.
 */
package com.utils;

import android.util.Base64;

public class Base64Encoder {
    /** Standard Base64, one line. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
