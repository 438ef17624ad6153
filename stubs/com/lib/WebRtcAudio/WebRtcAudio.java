/* Stand-in for the camera SDK's native audio processing (echo cancellation, noise suppression). Nothing is played
   back on this machine, so there is no echo to take out: Process hands the frame on unchanged. */
package com.lib.WebRtcAudio;

import com.basic.G;

import java.util.Arrays;

public class WebRtcAudio {
    /** The functions asked for at Init (AudioProcessParams.st_0_nFuncBit), -1 when not initialised. */
    static int funcBits = -1;

    public static void Init(byte[] params) {
        AudioProcessParams p = new AudioProcessParams();
        G.BytesToObj(p, params);
        funcBits = p.st_0_nFuncBit;
    }

    public static byte[] Process(byte[] pcm, int size) {
        return Arrays.copyOf(pcm, size);
    }

    public static void UnInit() {
        funcBits = -1;
    }
}
