package com.manager.device.media.audio;

/**
 * A talk channel: where recorded audio goes, and how the recording stops.
 */
public interface IXMAudioManager {
    /**
     * TalkManager calls this before it closes the channel.
     */
    void stopTalkThread();

    /**
     * size counts the bytes of data to send.
     */
    void sendAudioToDev(byte[] data, int size);
}
