/*
 * React Native module "LogUtils" that appends timestamped lines to one per-device text file in the
 * app's external files directory. It uses that file as a ring. Each write starts at the offset
 * kept in LogPrefs and saves the offset where it ended. A write that would pass 5 MB starts again
 * at byte 0.
 */
package com.aldarel.bmguardr.utility;

import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.aldarel.bmguardr.MainApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogUtils extends ReactContextBaseJavaModule {
    private static String TAG = "Bamen";

    //限制单个日志文件最大值5M
    private static final long FILE_MAX_SIZE = 5 * 1024 * 1024L;
    public LogUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LogUtils";
    }

    public static File getLogFile() {
        // The name is the device model and the Android release joined by underscores, ending
        // "_log.txt".
        String logFileName = Build.MODEL + "_" + Build.VERSION.RELEASE + "_log.txt";
        return new File(MainApplication.getInstance().getExternalFilesDir(null), logFileName);
    }

    private static void writeLogToFile(String logStr) {
        File logFile = getLogFile();
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            String lineSeparator = System.getProperty("line.separator");
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            Date date = Calendar.getInstance().getTime();
            String dateStr = formatter.format(date);
            dateStr += " ";
            dateStr += logStr;
            dateStr += lineSeparator;

            //以读写方式打开RandomAccessFile的一个实例
            RandomAccessFile raf = new RandomAccessFile(logFile, "rw");

            //要写入的文件索引位置，从零开始
            long savedIndex = LogPrefs.getInstance().getLogFileIndex();
            // The length is taken in bytes, not characters, so the saved offset matches the file
            // position.
            byte[] bytes = dateStr.getBytes();
            long newLen = savedIndex + bytes.length;

            // An empty file also restarts at 0, whatever offset is saved. Example: the saved
            // offset is 5,242,800 and the line is 100 bytes. newLen becomes 5,242,900, which is
            // more than 5,242,880, so the write goes to 0 and newLen is 100. Older bytes after the
            // new offset stay in the file.
            if (raf.length() == 0 || newLen > FILE_MAX_SIZE) {
                raf.seek(0);
                newLen = bytes.length;
            } else {
                raf.seek(savedIndex);
            }

            raf.write(bytes);
            raf.close();

            // The next call reads this value and starts writing exactly where this line ended.
            LogPrefs.getInstance().setLogFileIndex(newLen);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前服务器名称
     */
    private static String getServerName() {
        return "[production]";
    }

    /**
     * Appends the message, after the date and the server name, to the log file.
     */
    @ReactMethod
    public static void trace(String message) {
        writeLogToFile(getServerName() + " " + message);
    }

    /**
     * This overload is not a ReactMethod, so only Java callers use it. It writes lines such as
     * "[production] tag: message".
     */
    public static void trace(String tag, String message) {
        trace(tag + ": " + message);
    }
}
