/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): byte helpers. */
package com.inuker.bluetooth.library.utils;

public class ByteUtils {
    /** Upper-case hex, no separators; "" for null. */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
