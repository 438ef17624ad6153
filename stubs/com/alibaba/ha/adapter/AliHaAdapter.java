/* Stand-in for the Aliyun HA adapter (com.alibaba.ha.adapter), not served: starts the added plugins with the app's config. */
package com.alibaba.ha.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.uc.crashsdk.CrashMonitor;

import java.util.EnumSet;
import java.util.Set;

public class AliHaAdapter {
    private static final String TAG = "AliHaAdapter";
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();
    private final Set<Plugin> plugins = EnumSet.noneOf(Plugin.class);
    private boolean debug;

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public void openDebug(boolean debug) {
        this.debug = debug;
    }

    public void start(AliHaConfig config) {
        if (config.application == null || TextUtils.isEmpty(config.appKey) || TextUtils.isEmpty(config.appSecret)) {
            Log.e(TAG, "start failed: application, appKey and appSecret are required");
            return;
        }
        if (debug) {
            Log.d(TAG, "start " + config.appKey + " " + config.appVersion + " (" + config.channel + ") plugins " + plugins);
        }
        if (plugins.contains(Plugin.crashreporter)) {
            CrashMonitor.start(config.application);
        }
    }
}
