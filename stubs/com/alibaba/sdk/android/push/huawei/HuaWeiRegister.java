/* Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served: the Huawei vendor channel, registered only on that maker's phones. */
package com.alibaba.sdk.android.push.huawei;

import android.os.Build;
import android.util.Log;

public class HuaWeiRegister {
    public static boolean register(android.app.Application application) {
        boolean ours = Build.MANUFACTURER.equalsIgnoreCase("Huawei");
        Log.i("CloudPush", "Huawei channel " + (ours ? "registered" : "skipped on " + Build.MANUFACTURER));
        return ours;
    }
}
