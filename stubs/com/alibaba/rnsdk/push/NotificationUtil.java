/* Stand-in for the React Native bridge of the Aliyun push SDK (com.alibaba.rnsdk.push), not served: its notification helper. */
package com.alibaba.rnsdk.push;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
