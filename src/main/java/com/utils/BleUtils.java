package com.utils;

public class BleUtils {
    /** True when the bytes start with the BLE frame marker 8B 8B. */
    public static boolean isXMBleData(byte[] data) {
        // Java bytes are signed and 0x8B is stored as -117, hence the & 0xFF.
        return data != null && data.length >= 2 && (data[0] & 0xFF) == 0x8B && (data[1] & 0xFF) == 0x8B;
    }
}
