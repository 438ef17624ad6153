package com.lib;

/**
 * Stand-in for the native camera SDK's Java entry point (a JNI library that cannot be had here).
 * Only the text translation used by the UI library is held; other members come with the SDK
 * stand-in.
 */
public class FunSDK {
    /**
     * Translates a text key into the current language. No language tables ship with this
     * stand-in, so every key is its own text; null stays null (widgets pass an unset hint).
     */
    public static String TS(String key) {
        return key;
    }
}
