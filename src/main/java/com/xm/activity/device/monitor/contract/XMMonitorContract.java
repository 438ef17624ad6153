package com.xm.activity.device.monitor.contract;

import android.app.Activity;

/**
 * The live-video screen and what its presenter tells it.
 */
public interface XMMonitorContract {
    /**
     * The live-video screen, as its presenter sees it.
     */
    interface IXMMonitorView {
        Activity getActivity();

        /** state: one of PlayerAttribute.E_STATE_*. */
        void onPlayState(int state);

        /** The path of the picture just saved. */
        void onCaptureResult(String filePath);
    }
}
