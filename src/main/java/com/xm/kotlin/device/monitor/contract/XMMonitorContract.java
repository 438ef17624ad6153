/*
 * Splits live monitoring into a presenter that builds a player in a given ViewGroup and drives its
 * start, stop, pause and destroy, and a view receiving play states.
 */
package com.xm.kotlin.device.monitor.contract;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * @function: 监控契约类
 */
public interface XMMonitorContract {
    interface IXMMonitorView{
        Activity getActivity();
        void onPlayState(int state);
    }

    interface IXMMonitorPresenter{
        void initMonitorPlayer(ViewGroup group);
        void startMonitor();
        void stopMonitor();
        void pauseMonitor();
        void destroyMonitor();
    }
}
