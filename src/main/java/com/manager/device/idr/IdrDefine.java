package com.manager.device.idr;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Low-power devices shared state: which are on screen (not to be put to sleep) and their last battery report.
 */
public class IdrDefine {
    /**
     * Every access holds the class lock, so the set can be used from any thread.
     */
    private static final Set<String> playDevices = new HashSet<>();

    public static synchronized void addToPlayDevices(String sn) {
        // null is never added; adding an sn twice keeps one entry.
        if (sn != null) playDevices.add(sn);
    }

    public static synchronized void exitPlayDevices(String sn) {
        playDevices.remove(sn);
    }

    public static synchronized boolean isPlayDevice(String sn) {
        return playDevices.contains(sn);
    }

    /** Keeps the last charge status (0 discharging, 1 charging, 2 full) and percentage. */
    public static void putPower(Context context, String sn, int status, int percent) {
        // Stored in "idr_power" as sn + ":status" and sn + ":percent"; each call overwrites the
        // last, and apply writes in the background.
        context.getSharedPreferences("idr_power", Context.MODE_PRIVATE).edit()
                .putInt(sn + ":status", status).putInt(sn + ":percent", percent).apply();
    }
}
