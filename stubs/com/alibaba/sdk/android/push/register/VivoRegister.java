/* Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served: the vivo vendor channel, registered only on that maker's phones. */
package com.alibaba.sdk.android.push.register;

import android.os.Build;
import android.util.Log;

public class VivoRegister {
    public static boolean register(android.content.Context context) {
        boolean ours = Build.MANUFACTURER.equalsIgnoreCase("vivo");
        Log.i("CloudPush", "vivo channel " + (ours ? "registered" : "skipped on " + Build.MANUFACTURER));
        return ours;
    }
}
