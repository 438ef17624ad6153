/*
 * Turns Android activity lifecycle callbacks into foreground, background and no-activities
 * notifications for CrashMonitor. Each callback records the activity in the shared
 * CrashMonitor.activityStates map: 1 for started or resumed, 2 for created, paused or stopped, and
 * destroyed activities are removed. After each change, updateState rescans the map and reports
 * only transitions. Nothing is recorded unless CrashSwitch.isLifecycleTrackingEnabled() returns
 * true.
 */
package com.uc.crashsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Last reported foreground value; because it starts false, the first resume or start reports a
     * change.
     */
    private boolean isForeground = false;
    /**
     * Last seen emptiness of the map; because it starts false, the first update that finds the map
     * empty also fires onAllActivitiesStopped.
     */
    private boolean hasNoActivities = false;

    ForegroundTracker() {
    }

    private void trackActivity(Activity activity, int state) {
        if (CrashSwitch.isLifecycleTrackingEnabled()) {
            CrashMonitor.prepareActivityTracking();
            // Holding the map's lock across both the write and updateState keeps another callback
            // from changing the map during the scan.
            synchronized (CrashMonitor.activityStates) {
                CrashMonitor.activityStates.put(activity, state);

                updateState(state);
                return;
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trackActivity(activity, 2);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (CrashSwitch.isLifecycleTrackingEnabled()) {
            CrashMonitor.prepareActivityTracking();
            synchronized (CrashMonitor.activityStates) {
                // After the removal, the scan runs with state 2, so the app stays foreground only
                // if another tracked activity is still at 1.
                CrashMonitor.activityStates.remove(activity);

                updateState(2);
                return;
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        trackActivity(activity, 2);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        trackActivity(activity, 1);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        trackActivity(activity, 1);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        trackActivity(activity, 2);
    }

    // The app counts as foreground if this state or any tracked activity's state is 1.
    private void updateState(int state) {
        boolean foreground;
        if (1 == state) {
            foreground = true;
        } else {
            foreground = false;
            if (!foreground) {
                Iterator iterator = CrashMonitor.activityStates.entrySet().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Object value = ((Map.Entry) iterator.next()).getValue();
                    if (value != null) {
                        if (((Integer) value).intValue() == 1) {
                            foreground = true;
                            break;
                        }
                    }
                }
            }
        }
        // Example: A resumed (1) reports true; A paused (2) with no other entry at 1 reports
        // false; a second pause reports nothing.
        if (isForeground != foreground) {
            CrashMonitor.onForegroundChanged(foreground);
            isForeground = foreground;
        }

        boolean noActivities = CrashMonitor.activityStates.isEmpty();
        if (hasNoActivities != noActivities) {
            if (noActivities) {
                CrashMonitor.onAllActivitiesStopped();
            }
            hasNoActivities = noActivities;
        }
    }
}
