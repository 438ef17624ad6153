/*
 * Opens the system details screen for this app's own package, named through a "package:" URI.
 */
package com.aldarel.bmguardr.utility;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Opens this app's page in the system settings.
 */
public class AppSettingsOpener {

    public static void openAppSettings(ReactApplicationContext context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the start comes from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
