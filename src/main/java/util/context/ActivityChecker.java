package util.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityChecker {
    /**
     * A context can show a dialog unless it is (or wraps) an activity that is finishing or gone.
     */
    public static boolean isContextValid(Context context) {
        // Wrappers are unwrapped until an Activity or a non-wrapper is reached, so an activity
        // inside wrappers is still checked.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any other context is valid. Null is not.
        return context != null;
    }
}
