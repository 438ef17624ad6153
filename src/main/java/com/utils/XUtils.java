package com.utils;

import android.content.Context;

import java.util.Locale;

public class XUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The language the user reads (for Accept-Language), e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
