/* Stand-in for the crash SDK (com.uc.crashsdk) that the HA crash-reporter plugin brings, not served: its activity tracking. */
package com.uc.crashsdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

/** Keeps the state of each live activity (1 visible, 2 not) and reports the app's moves between foreground and background. */
public final class CrashMonitor {
    private static final String TAG = "crashsdk";
    static Map<Activity, Integer> activityStates;
    private static Application application;

    /** Crash reporting starts for this app: its activities are tracked from now on. */
    public static synchronized void start(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        activityStates = null;
        CrashSwitch.lifecycleTracking = true;
        app.registerActivityLifecycleCallbacks(new ForegroundTracker());
        Log.i(TAG, "crash reporting started");
    }

    static synchronized void prepareActivityTracking() {
        if (activityStates == null) {
            activityStates = new WeakHashMap<>();
        }
    }

    static void onForegroundChanged(boolean foreground) {
        Log.i(TAG, foreground ? "app in foreground" : "app in background");
    }

    static void onAllActivitiesStopped() {
        Log.i(TAG, "all activities stopped");
    }
}
