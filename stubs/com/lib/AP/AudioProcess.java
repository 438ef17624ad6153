/* Stand-in for the camera SDK's native voice changer (com.lib.AP.AudioProcess): 16-bit mono PCM in, the same
   frame shifted in pitch by resampling out, sent back to the handle given at STInit as message 8700 (pData, length
   in arg1). */
package com.lib.AP;

import com.lib.EUIMSG;
import com.lib.FunSDK;

public class AudioProcess {
    private static int hUser;
    private static boolean ready;
    private static float semiTones;
    private static float tempo = 1f;

    public static int STInit(int user, int channels, int sampleRate, float initTempo, float pitch, float rate) {
        if (channels != 1 || sampleRate <= 0) return -1;
        hUser = user;
        tempo = initTempo;
        semiTones = 0;
        ready = true;
        return 0;
    }

    public static void STUnInit() {
        ready = false;
    }

    public static void STSetPitchSemiTones(float pitch) {
        semiTones = pitch;
    }

    public static void STSetTempo(float t) {
        tempo = t;
    }

    /** Reads the frame at 2^(semitones/12) speed (wrapping), so the voice goes up or down and the length stays. */
    public static void STChangeVoice(byte[] pcm) {
        if (!ready || pcm == null) return;
        int n = pcm.length / 2;
        double step = Math.pow(2, semiTones / 12.0);
        byte[] out = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            int j = (int) (i * step) % n;
            out[2 * i] = pcm[2 * j];
            out[2 * i + 1] = pcm[2 * j + 1];
        }
        FunSDK.reply(hUser, EUIMSG.ST_CHANGE_VOICE, out.length, 0, null, out, 0, 0);
    }
}
