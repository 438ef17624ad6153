package com.lib.sdk.bean;

public class StringUtils {
    /** True for null, "" and the text "null". */
    public static boolean isStringNULL(String s) {
        // A string of spaces does not count as empty here.
        return s == null || s.isEmpty() || "null".equals(s);
    }

    /** Null-safe equals. */
    public static boolean contrast(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
