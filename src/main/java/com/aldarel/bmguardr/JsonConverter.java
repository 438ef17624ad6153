/*
 * Static helpers: one copies a string-keyed map into a React Native WritableMap, recursing into
 * nested maps; the other renders a byte count as short text.
 */
package com.aldarel.bmguardr;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Locale;
import java.util.Map;

/**
 * Turns plain Java values into the maps React Native hands to JavaScript, and sizes into text.
 */
public class JsonConverter {

    @SuppressWarnings("unchecked")
    public static WritableMap toWritableMapFromObject(Map<String, Object> map) {
        WritableMap result = Arguments.createMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Order matters: Integer, Short and Byte go to putInt, and any other Number (Long,
            // Float, Double) goes to putDouble. Anything else, lists included, is stored as its
            // toString text, and null as a null string.
            if (value instanceof Boolean) {
                result.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                result.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Number) {
                result.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                result.putMap(key, toWritableMapFromObject((Map<String, Object>) value));
            } else {
                result.putString(key, value == null ? null : value.toString());
            }
        }
        return result;
    }

    /** Bytes as B, KB, MB or GB (steps of 1024), two decimals above bytes: 1536 gives "1.50KB". */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Divides until the value is under 1024 or the unit is TB, the last one. 3 * 1024^3 bytes
        // gives "3.00GB", and anything larger stays in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
