package com.aldarel.bmguardr;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

/**
 * Turns native values into the maps React Native hands to JS.
 */
public class JsonConverter {
    @SuppressWarnings("unchecked")
    public static WritableMap toWritableMapFromObject(Map<String, Object> map) {
        WritableMap out = Arguments.createMap();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                out.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                out.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Number) {
                out.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else if (v instanceof Map) {
                out.putMap(e.getKey(), toWritableMapFromObject((Map<String, Object>) v));
            } else {
                out.putString(e.getKey(), v == null ? null : v.toString());
            }
        }
        return out;
    }

    /** Bytes as B, KB, MB or GB (steps of 1024), two decimals above bytes: 1536 gives "1.50KB". */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.2f%s", value, units[unit]);
    }
}
