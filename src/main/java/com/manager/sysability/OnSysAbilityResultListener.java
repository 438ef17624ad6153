package com.manager.sysability;

import java.util.List;

/**
 * Result of an ability query. T is read off the implementing class (Boolean, SysDevAbilityInfoBean or a map).
 */
public interface OnSysAbilityResultListener<T> {
    /**
     * @param ignoreIOT true for the server's answer (and a request that could not be sent), false for the cache
     */
    void onSupportResult(T result, boolean ignoreIOT);

    /**
     * Nested interface types are implicitly public and static, so they are named through
     * OnSysAbilityResultListener.
     */
    interface OnHasDevSupportCloudListener {
        void onHasDevSupportCloud(boolean hasDevSupportCloud);
    }

    interface OnAllDevAbilityResultListener {
        /** The devices one batch answer covered. */
        void onUpdateAllDevAbilityResult(List<String> devIds);
    }
}
