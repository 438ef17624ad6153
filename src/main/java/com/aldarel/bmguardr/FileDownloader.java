package com.aldarel.bmguardr;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file into a folder on a background thread, reporting the percentage done.
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";

    public interface ProgressListener {
        /** Percentage of the file received (0-100); sent each time it grows. */
        void onProgress(int step);

        void onSuccess(String apkPath);

        void onFailure();
    }

    /** The file keeps the last segment of the URL's path as its name ("download.apk" when there is none). */
    public static void download(String url, String dirPath, ProgressListener listener) {
        new Thread(() -> {
            String name = Uri.parse(url).getLastPathSegment();
            File file = new File(dirPath, name == null || name.isEmpty() ? "download.apk" : name);
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection instanceof HttpURLConnection
                        && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
                    throw new java.io.IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
                }
                long total = connection.getContentLengthLong();
                new File(dirPath).mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int step = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0 && (int) (done * 100 / total) > step) {
                            step = (int) (done * 100 / total);
                            listener.onProgress(step);
                        }
                    }
                }
                listener.onSuccess(file.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, "download " + url, e);
                file.delete();
                listener.onFailure();
            }
        }, TAG).start();
    }
}
