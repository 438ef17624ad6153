/* Stand-in for the crash SDK (com.uc.crashsdk) that the HA crash-reporter plugin brings, not served: its switches. */
package com.uc.crashsdk;

public final class CrashSwitch {
    /** On once crash reporting has started (CrashMonitor.start). */
    static volatile boolean lifecycleTracking;

    public static boolean isLifecycleTrackingEnabled() {
        return lifecycleTracking;
    }
}
