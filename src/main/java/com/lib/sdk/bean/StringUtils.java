package com.lib.sdk.bean;

public class StringUtils {
    /**
     * Null-safe equality: two nulls match, a null and a text do not.
     */
    public static boolean contrast(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
