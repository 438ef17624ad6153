/*
 * Plays a device's live stream in React Native. setDevId releases any previous player, builds a
 * MonitorManager bound to the first window of a MultiWinLayout, and starts it if the view is
 * attached; onAttachedToWindow starts an existing player. The player listener turns SDK
 * play-state, failure and bit-rate callbacks into XmDevVideoEvent events tagged playState or
 * playRate. The mic, voice and speaker setters act on the current player and do nothing while none
 * exists. releaseMonitor tears down talk, playback and the device login.
 */
package com.xm.rn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.audio.XMAudioManager;
import com.manager.device.media.monitor.MonitorManager;
import com.aldarel.bmguardr.JsonConverter;
import com.xm.ui.media.MultiWinLayout;

import java.io.File;

public class XmDevVideoView extends RelativeLayout{
    /**
     * Set only by the constructor that takes a ReactContext; initView reads it to get the event
     * emitter.
     */
    private ReactContext reactContext;
    private MultiWinLayout winLayout;
    private MonitorManager monitorManager;
    /**
     * Kept so that setEnableMic can apply it to a newly started talk session; it is 0 until
     * setSpeakerType is called.
     */
    private int speakerType = 0;
    private ViewGroup[] viewGroups;
    private String devId;
    private DeviceManager deviceManager;
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    /**
     * Requested number of windows; initView rounds it up to a square grid.
     */
    private int windowCount = 1;
    public XmDevVideoView(Context context) {
        super(context);
        initView(context);
    }

    public XmDevVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XmDevVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public XmDevVideoView(Context context, ReactContext reactContext) {
        super(context);
        this.reactContext = reactContext;
        initView(context);
    }
    private void initView(Context context) {
        deviceManager = DeviceManager.getInstance();
        LayoutInflater.from(context).inflate(R.layout.layout_preview, this, true);
        winLayout = findViewById(R.id.preview_layout);
        // Rounds up to the next perfect square. For example, 5 gives (int)sqrt = 2, and since 2 <
        // 2.236 it becomes 3, so 9 views; the current value 1 gives 1 view.
        int sqrCount = (int) Math.sqrt(this.windowCount);
        if(sqrCount < Math.sqrt(this.windowCount)){
            sqrCount += 1;
        }
        int viewCount = (int) Math.pow(sqrCount, 2);
        viewGroups = winLayout.setViewCount(viewCount);
        eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }
    private void createPlayer(){
        // Always uses the first window; the player starts on attach, or in setDevId when the view
        // is already attached.
        monitorManager = deviceManager.createMonitorPlayer(viewGroups[0], this.devId);
        // Software decoding, full-screen video, stream type 0 and sound off are all set before any
        // start call, so each new player begins muted.
        monitorManager.setHardDecode(false);
        monitorManager.setVideoFullScreen(true);
        monitorManager.setOnMediaManagerListener(new MediaManager.OnMediaManagerExListener() {
            @Override
            public void OnFunSDKResult(PlayerAttribute playerAttribute, Message message, MsgContent msgContent) {

            }

            @Override
            public void onFailed(PlayerAttribute playerAttribute, int msgId, int errorId) {
                // JavaScript only sees status FAILED for any failure; msgId and errorId are just
                // logged.
                Log.i("XmDevVideoView", "onFailed: "+ "msgId:"+msgId+"errorId:"+ errorId);
                WritableMap state = Arguments.createMap();
                state.putString("status", "FAILED");
                emitPlayEvent(state, "playState");
            }

            @Override
            public void onMediaPlayState(PlayerAttribute playerAttribute, int code) {
                Log.i("XmDevVideoView", "onMediaPlayState: "+code);
                WritableMap state = Arguments.createMap();
                // The raw code is always sent as state, but only the listed codes emit an event.
                // Code 28 is reported like pause, as PADDING.
                state.putInt("state", code);
                switch (code){
                    case PlayerAttribute.E_STATE_PlAY:
                        state.putString("status", "PLAY");
                        emitPlayEvent(state, "playState");
                        break;
                    case PlayerAttribute.E_STATE_PAUSE:
                    case 28:
                        state.putString("status", "PADDING");
                        emitPlayEvent(state, "playState");
                        break;
                    case PlayerAttribute.E_STATE_STOP:
                    case PlayerAttribute.E_STATE_RELEASE:
                        state.putString("status", "STOP");
                        emitPlayEvent(state, "playState");
                }
            }

            @Override
            public void onShowRateAndTime(PlayerAttribute playerAttribute, boolean showTime, String time, long bytesPerSecond) {
                try {
                    WritableMap rate = Arguments.createMap();
                    Log.i("XmDevVideoView", "onShowRateAndTime: "+bytesPerSecond);
                    // Rate is reported as formatted bytes per second, such as
                    // "<formatBytes(bytesPerSecond)>/S"; formatting errors are logged and the update is
                    // dropped.
                    rate.putString("rate", JsonConverter.formatBytes(bytesPerSecond)+"/S");
                    emitPlayEvent(rate, "playRate");
                } catch (Exception e) {
                    Log.e("XmDevVideoView", "onShowRateAndTime: ", e);
                }
            }

            @Override
            public void onVideoBufferEnd(PlayerAttribute playerAttribute, MsgContent msgContent) {

            }

            @Override
            public void onPlayStateClick(View view) {

            }
        });
        monitorManager.setStreamType(0);
        monitorManager.closeVoiceBySound();

    }

    /**
     * Adds a type key, either playState or playRate, so JavaScript can tell events on the single
     * XmDevVideoEvent channel apart.
     */
    private void emitPlayEvent(WritableMap event, String eventName){
        event.putString("type", eventName);
        eventEmitter.emit("XmDevVideoEvent", event);
    }

    /**
     * Does nothing until a player exists; once one does, it also logs the device out through
     * FunSDK.
     */
    protected void releaseMonitor() {
        if (monitorManager != null) {
            monitorManager.destroyTalk();
            monitorManager.destroyPlay();
            FunSDK.DevLogout(0, devId, 0);
        }
    }
    /**
     * Unlike releaseMonitor, this keeps the player object and the device login.
     */
    public void stopPlay(){
        if(monitorManager != null){
            monitorManager.stopPlay();
        }
    }
    public void onPlaceholderStart() {
    }


    public void onPlaceholderStop() {
    }

    /**
     * Enabling starts two-way talk and applies the stored speakerType to its talk manager, while
     * disabling destroys the talk session. Before a player exists the call is ignored, so a mic
     * setting made before setDevId has no effect.
     */
    public void setEnableMic(boolean flag) {
        if (monitorManager != null) {
            if (flag) {
                monitorManager.startTalkByDoubleDirection(getContext(), true);
                monitorManager.getTalkManager().setSpeakerType(speakerType);
            } else {
                monitorManager.destroyTalk();
            }
        }
    }

    public void setEnableAlarm(boolean flag){

    }
    /**
     * Disabling voice also ends any talk session, so turning voice off turns the mic off too.
     */
    public void setEnableVoice(boolean flag) {
        if (monitorManager != null) {
            if (flag) {
                monitorManager.openVoiceBySound();
            } else {
                monitorManager.closeVoiceBySound();
                monitorManager.destroyTalk();
            }
        }
    }

    /**
     * The value is stored even when there is no player or talk manager, and setEnableMic applies
     * it when talk starts.
     */
    public void setSpeakerType(int speakerType) {
        this.speakerType = speakerType;
        if (monitorManager != null) {
            XMAudioManager talkManager = monitorManager.getTalkManager();
            if (talkManager != null) {
                talkManager.setSpeakerType(speakerType);
                return;
            }
        }
    }
    public void capturePicture(){
        if(monitorManager != null){
            // Captures go to the public Pictures/aldarel directory, which is created when missing,
            // and a media scan is broadcast so galleries list them.
            String devPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String devDirPath =devPath+ "/aldarel";
            File devPhotoDir= new File(devDirPath);
            if(!devPhotoDir.exists()){
                devPhotoDir.mkdirs();
            }
            monitorManager.capture(devDirPath);
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(devPhotoDir));
            this.getContext().sendBroadcast(intent);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        // On an attach before any devId is set, nothing starts; setDevId starts the player later.
        super.onAttachedToWindow();
        if (monitorManager != null) {
            monitorManager.startMonitor();
        }
    }
    public void setDevId(String id){
        // A new devId releases the previous device's player before building the new one.
        releaseMonitor();
        this.devId = id;
        // A player is rebuilt even when the same id is passed again, so repeating setDevId
        // restarts playback from scratch.
        createPlayer();
        if (isAttachedToWindow()) {
            monitorManager.startMonitor();
        }
    }
}
