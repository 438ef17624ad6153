package com.utils;

import android.content.Context;

import java.io.File;

public class PathUtils {
    /**
     * The app's own external files folder, or its internal files folder when there is no external
     * storage.
     */
    public static String getAndroidPath(Context context) {
        // Neither folder needs a storage permission, and both are removed when the app is
        // uninstalled.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
