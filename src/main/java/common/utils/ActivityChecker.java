/*
 * Converts sp and dp values to pixels using the context's display metrics; sp also follows the
 * user's font scale.
 */
package common.utils;

import android.content.Context;
import android.util.TypedValue;

public class ActivityChecker {
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float toPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
