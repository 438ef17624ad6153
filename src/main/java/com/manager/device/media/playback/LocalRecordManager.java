package com.manager.device.media.playback;

import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;

/**
 * 本地录像文件回放管理类
 */
public class LocalRecordManager extends MediaManager {

    public LocalRecordManager(ViewGroup parent, PlayerAttribute playerAttribute) {
        super(parent, playerAttribute);
    }

    public void start(String fileName) {
        super.z();
        // Switching to another file stops the current playback first; the same file toggles pause
        // on the open handle instead of reopening it.
        if(h != null && !StringUtils.contrast(fileName, h.getRecordFileName())){
            stopPlay();
        }
        h.setRecordFileName(fileName);
        if(h.getPlayHandle() != 0) {
            pausePlay();
        } else {
            String filePath = h.getRecordFileName();
            // A null file name leaves nothing to play, so no handle is opened.
            if(filePath == null)
                return;
            int loginHandle = FunSDK.MediaLocRecordPlay(g, filePath, f, 0);
            h.setPlayHandle(loginHandle);
            FunSDK.SetIntAttr(loginHandle, 10012, 100);
        }
    }

    public void seekToTime(int time){
        if(h == null){
            return;
        }
        // Locks the attribute object so the handle cannot change between the check and the seek.
        synchronized (h) {
            if (h.getPlayHandle() != 0) {
                FunSDK.MediaSeekToTime(h.getPlayHandle(), time, 0, 0);
            } else {
                z();
            }
        }
    }
}
