/*
 * Keeps the log file's write offset as a string in the private "app_data" shared preferences,
 * behind one lazily created instance. The setter stores the value with an asynchronous apply, and
 * the getter parses it back.
 */
package com.aldarel.bmguardr.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldarel.bmguardr.MainApplication;

public class LogPrefs {
    private Context context;
    private SharedPreferences prefs;
    private static LogPrefs sInstance = null;

    private LogPrefs() {
        context = MainApplication.getInstance();
        prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    private String getPref(String key) {
        return prefs.getString(key, "");
    }

    /**
     * The instance is created on first use from MainApplication.getInstance(), so the application
     * must exist before this is called.
     */
    public static LogPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new LogPrefs();
        }
        return sInstance;
    }

    private void putPref(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLogFileIndex() {
        String index = getPref("log_file_index");
        long ret = 0;
        try{
            // On first use the key is absent, so the default "" fails to parse, a stack trace is
            // printed and 0 is returned.
            ret = Integer.parseInt(index);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void setLogFileIndex(long logFileIndex) {
        putPref("log_file_index", String.valueOf(logFileIndex));
    }

}
