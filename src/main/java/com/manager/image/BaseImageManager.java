package com.manager.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.io.File;

/**
 * Pictures of a device saved under a folder: fetched through the library, read back from the folder.
 */
public class BaseImageManager implements IFunSDKResult {
    public interface OnImageManagerListener {
        /** A fetch ended: the saved picture (null bitmap on failure) and the position it was asked for. */
        void onDownloadResult(boolean success, String path, Bitmap bitmap, int position);
    }

    protected final String storePath;
    protected final int hUser;
    protected String devId;
    protected OnImageManagerListener listener;

    public BaseImageManager(String storePath) {
        this.storePath = storePath;
        // Makes the folder up front so the library can save into it; an existing folder is left as
        // it is.
        new File(storePath).mkdirs();
        hUser = FunSDK.GetId(0, this);
    }

    public void setOnImageManagerListener(OnImageManagerListener listener) {
        this.listener = listener;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /** The saved picture at path, or null. */
    protected Bitmap load(String path) {
        // A missing file gives null without a decode.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == EUIMSG.CLOUD_DOWNLOAD_THUMB && listener != null) {
            // Success is judged by the decode, so a saved file that cannot be read counts as a
            // failure.
            Bitmap bitmap = msg.arg1 >= 0 ? load(ex.str) : null;
            // ex.seq brings back the position the picture was asked for.
            listener.onDownloadResult(bitmap != null, ex.str, bitmap, ex.seq);
        }
        return 0;
    }
}
