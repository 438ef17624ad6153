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
}
