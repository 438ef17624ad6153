/* Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served: the factory of the push service. */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Registration answers later on the main thread, as the service does: it fails when the manifest lacks the app's
 * meta-data com.alibaba.app.appkey / com.alibaba.app.appsecret, else it succeeds with this install's device id.
 */
public class PushServiceFactory {
    private static final String TAG = "CloudPush";
    private static CloudPushService service;

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService() {
                private int logLevel;

                @Override
                public void register(Context context, CommonCallback callback) {
                    Context app = context.getApplicationContext();
                    // The stub never contacts a server: success here needs only the appkey and
                    // appsecret meta-data and returns an id made on the phone, whereas the Aliyun
                    // service registers the device with its push servers.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Bundle meta = null;
                        try {
                            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                            meta = info.metaData;
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        if (meta == null || TextUtils.isEmpty(meta.getString("com.alibaba.app.appkey"))
                                || TextUtils.isEmpty(meta.getString("com.alibaba.app.appsecret"))) {
                            callback.onFailed("appkey_missing", "appKey or appSecret not set in the manifest meta-data");
                            return;
                        }
                        android.content.SharedPreferences prefs = app.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
                        String deviceId = prefs.getString("deviceId", null);
                        if (deviceId == null) {
                            // The id is a random UUID kept in app preferences, so clearing app
                            // data yields a new one.
                            deviceId = UUID.randomUUID().toString().replace("-", "");
                            prefs.edit().putString("deviceId", deviceId).apply();
                        }
                        if (logLevel > 0) {
                            Log.d(TAG, "registered, deviceId " + deviceId);
                        }
                        callback.onSuccess(deviceId);
                    });
                }

                @Override
                public void setLogLevel(int level) {
                    logLevel = level;
                }
            };
        }
        return service;
    }
}
