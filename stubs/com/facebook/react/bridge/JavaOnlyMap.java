/* Stand-in for the React Native bridge (com.facebook.react), which cannot run on a JVM: only the members this app calls. */
package com.facebook.react.bridge;

import java.util.Map;

/** A map built on the native side from plain values (JS arguments and props). */
public class JavaOnlyMap extends WritableNativeMap {
    public static JavaOnlyMap from(Map<String, ?> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                result.putMap(entry.getKey(), from((Map<String, ?>) value));
            } else if (value instanceof Boolean) {
                result.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                result.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Number) {
                result.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else {
                result.putString(entry.getKey(), value == null ? null : value.toString());
            }
        }
        return result;
    }
}
