/*
 * Plays a local recording file through FunSDK and keeps the file name and play handle in the
 * shared playerAttribute. start either opens the file or, when a handle is already set, calls
 * pausePlay on it; seekToTime moves a handle that is running.
 */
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
        super.initPlayWindow();
        // When the requested file differs from the stored one, the current playback is stopped
        // before the new name is stored.
        if(playerAttribute != null && !StringUtils.contrast(fileName, playerAttribute.getRecordFileName())){
            stopPlay();
        }
        playerAttribute.setRecordFileName(fileName);
        // A nonzero handle is not opened again; pausePlay is called on it instead.
        if(playerAttribute.getPlayHandle() != 0) {
            pausePlay();
        } else {
            String filePath = playerAttribute.getRecordFileName();
            if(filePath == null)
                return;
            int playHandle = FunSDK.MediaLocRecordPlay(userId, filePath, playWindow, 0);
            playerAttribute.setPlayHandle(playHandle);
            FunSDK.SetIntAttr(playHandle, 10012, 100);
        }
    }

    public void seekToTime(int time){
        if(playerAttribute == null){
            return;
        }
        // The handle check and the seek both run under a lock on playerAttribute. With no handle,
        // the method only prepares the window and does not seek.
        synchronized (playerAttribute) {
            if (playerAttribute.getPlayHandle() != 0) {
                FunSDK.MediaSeekToTime(playerAttribute.getPlayHandle(), time, 0, 0);
            } else {
                initPlayWindow();
            }
        }
    }
}
