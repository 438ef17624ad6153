/* Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served: the Honor vendor channel, registered only on that maker's phones. */
package com.alibaba.sdk.android.push;

import android.os.Build;
import android.util.Log;

public class HonorRegister {
    public static boolean register(android.app.Application application) {
        boolean ours = Build.MANUFACTURER.equalsIgnoreCase("Honor");
        Log.i("CloudPush", "Honor channel " + (ours ? "registered" : "skipped on " + Build.MANUFACTURER));
        return ours;
    }
}
