package com.manager;

import android.app.Application;

import com.lib.FunSDK;
import com.manager.base.BaseManager;

import java.io.File;

/**
 * Starts the SDK for the app (cloud platform keys, log file) and holds what the app set at start.
 */
public class XMFunSDKManager extends BaseManager {
    public static final XMFunSDKManager instance = new XMFunSDKManager();
    private Application application;
    private String appSecret;
    private boolean xmStatusBar;

    public static XMFunSDKManager getInstance() {
        return instance;
    }

    /**
     * Initialises the SDK with the app's cloud keys; isInit() is true once the library accepted them.
     * xmStatusBar: whether the SDK's screens draw their own status bar.
     */
    public void initXMCloudPlatform(Application application, String uuid, String appKey, String appSecret, int serverType, boolean xmStatusBar) {
        // These are stored before Init runs, so getAppFilePath() and the getters work even when
        // Init fails.
        this.application = application;
        this.appSecret = appSecret;
        this.xmStatusBar = xmStatusBar;
        // Only a zero return counts as initialised; any other code leaves isInit() false.
        initialized = FunSDK.Init(uuid, appKey, appSecret, serverType) == 0;
    }

    /** The SDK writes its log to getAppFilePath()/.log.txt from now on. */
    public void initLog() {
        // Before initXMCloudPlatform the path becomes "null/.log.txt", because a null String
        // concatenates as "null".
        FunSDK.LogInit(getAppFilePath() + File.separator + ".log.txt");
    }

    /** The folder the SDK keeps its files in (null before initXMCloudPlatform). */
    public String getAppFilePath() {
        return application == null ? null : application.getFilesDir().getAbsolutePath();
    }

    /** Deletes the firmware files left from earlier upgrades. */
    public void clearUpgradeFilesPath() {
        // With no application or no upgrade folder, files is null and nothing is deleted.
        File[] files = getAppFilePath() == null ? null : new File(getAppFilePath(), "upgrade").listFiles();
        if (files != null) {
            for (File file : files) {
                // Delete results are not checked, and a subfolder that still has content stays.
                file.delete();
            }
        }
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isXMStatusBar() {
        return xmStatusBar;
    }

    @Override
    public void unInit() {
        // Only the flag is reset; the application, secret and status-bar setting stay stored.
        initialized = false;
    }
}
