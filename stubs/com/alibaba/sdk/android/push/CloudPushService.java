/* Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served: the push service. */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void setLogLevel(int level);
}
