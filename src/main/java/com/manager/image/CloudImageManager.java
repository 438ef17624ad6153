package com.manager.image;

import android.graphics.Bitmap;

import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;

/**
 * Thumbnails of cloud records and alarms: the picture at the record's (or alarm's) start, saved as
 * storePath/devId_chn_yyyyMMddHHmmss.jpg.
 */
public class CloudImageManager extends BaseImageManager {
    private static final int WIDTH = 160, HEIGHT = 90;

    public CloudImageManager(String storePath) {
        super(storePath);
    }

    /**
     * Only the digits of startTime are kept, so "yyyy-MM-dd HH:mm:ss" becomes yyyyMMddHHmmss.
     * Width and height are not part of the name, so one file serves every size.
     */
    private String path(int chn, String startTime) {
        return storePath + "/" + devId + "_" + chn + "_" + startTime.replaceAll("[^0-9]", "") + ".jpg";
    }

    private void download(int chn, String startTime, int position, int width, int height) {
        CloudDirectory.DownloadThumbnail(hUser, devId, chn, startTime, path(chn, startTime), width, height, position);
    }

    /** Fetches the record's thumbnail; onDownloadResult follows with position. */
    public void downloadVideoThumb(CloudMediaFileInfoBean file, int position, int width, int height) {
        download(file.getChn(), file.getStartTime(), position, width, height);
    }

    /** The saved thumbnail of the record, or null; download: fetch it when it is not saved yet. */
    public Bitmap getPicBitmap(CloudMediaFileInfoBean file, boolean download) {
        // A null result means no file is saved yet. With download set, the fetch only starts here,
        // and onDownloadResult follows later with position -1.
        Bitmap bitmap = load(path(file.getChn(), file.getStartTime()));
        if (bitmap == null && download) {
            download(file.getChn(), file.getStartTime(), -1, WIDTH, HEIGHT);
        }
        return bitmap;
    }

    /** The saved picture of the alarm, or null; download: fetch it when it is not saved yet. */
    public Bitmap getPicBitmap(AlarmInfo alarm, boolean download) {
        // Without a start time there is no file name, so nothing is loaded or fetched.
        if (alarm.getStartTime() == null) {
            return null;
        }
        Bitmap bitmap = load(path(alarm.getChannel(), alarm.getStartTime()));
        if (bitmap == null && download) {
            download(alarm.getChannel(), alarm.getStartTime(), -1, WIDTH, HEIGHT);
        }
        return bitmap;
    }
}
