package com.manager.device.media.monitor;

import android.content.Context;

import com.lib.FunSDK;
import com.manager.device.media.audio.XMAudioManager;

/**
 * The talk channel of a live view: the microphone's audio (through XMAudioManager's voice changer and echo
 * cancellation) goes to the device.
 */
class TalkManager extends XMAudioManager {
    /**
     * The player's handle; talk results go to the player, not to this object.
     */
    private final int hUser;
    private int talkHandle;

    TalkManager(Context context, String devId, int hUser) {
        this.context = context;
        this.deviceId = devId;
        this.hUser = hUser;
    }

    void startTalk(boolean doubleDirection, boolean talking) {
        duplexMode = doubleDirection ? FULL_DUPLEX : HALF_DUPLEX;
        // An open channel is reused, and a second call only changes duplex mode and the voice
        // changer.
        if (talkHandle <= 0) {
            talkHandle = FunSDK.DevStartTalk(hUser, deviceId, doubleDirection, 0, 0);
        }
        startVoiceChanger(talking);
    }

    @Override
    public void sendAudioToDev(byte[] data, int size) {
        FunSDK.DevSendTalkData(deviceId, data, size);
    }

    void stopTalk() {
        // Recording stops before the channel closes.
        stopTalkThread();
        if (talkHandle > 0) {
            FunSDK.DevStopTalk(talkHandle);
        }
        // Reset even after a failed start, so the next startTalk tries again.
        talkHandle = 0;
    }
}
