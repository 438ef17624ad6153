/* Stand-in for the camera SDK's native audio processing parameters (a struct for com.basic.G). */
package com.lib.WebRtcAudio;

public class AudioProcessParams {
    /** Function bits: 1 echo cancellation, 2 noise suppression, 4 gain control. */
    public int st_0_nFuncBit;
}
