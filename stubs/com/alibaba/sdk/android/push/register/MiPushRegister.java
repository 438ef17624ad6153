/* Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served: the Xiaomi vendor channel, registered only on that maker's phones. */
package com.alibaba.sdk.android.push.register;

import android.os.Build;
import android.util.Log;

public class MiPushRegister {
    public static boolean register(android.content.Context context, String appId, String appKey) {
        boolean ours = Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
        Log.i("CloudPush", "Xiaomi channel " + (ours ? "registered" : "skipped on " + Build.MANUFACTURER));
        return ours;
    }
}
