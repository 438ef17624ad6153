/*
 * Checks that a React Native ReadableMap holds every required key.
 */
package com.tuya.smart.rnsdk.utils;

import com.facebook.react.bridge.ReadableMap;

import java.util.List;

public class ReactParamsCheck {

    /**
     * Throws on the first missing key instead of returning false, so an empty list passes.
     */
    public static Boolean checkParams(List<String> params, ReadableMap rMap) {
        for (int i = 0; i < params.size(); i++) {
            if (!rMap.hasKey(params.get(i))) {
                throw new IllegalArgumentException("need key" + params.get(i));
            }
        }
        return true;
    }

}
