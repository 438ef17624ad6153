/* Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served: the OPPO vendor channel, registered only on that maker's phones. */
package com.alibaba.sdk.android.push.register;

import android.os.Build;
import android.util.Log;

public class OppoRegister {
    public static boolean register(android.content.Context context, String appKey, String appSecret) {
        boolean ours = Build.MANUFACTURER.equalsIgnoreCase("OPPO");
        Log.i("CloudPush", "OPPO channel " + (ours ? "registered" : "skipped on " + Build.MANUFACTURER));
        return ours;
    }
}
