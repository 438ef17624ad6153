package com.utils;

import android.util.Base64;

public class Base64Decoder {
    /** Decodes standard Base64 (line breaks allowed); throws IllegalArgumentException on bad input. */
    public static byte[] decodeToBytes(String text) {
        // Text in the URL-safe alphabet, with - and _, fails with this flag.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
