package com.xm.activity.main.devlist.contract;

import android.view.View;

import java.util.List;

/**
 * The device list: the account's device ids and their states, and the taps on them.
 */
public interface XMDeviceListContract {
    interface IXMDeviceListPresenter {
        List<String> getDevList();

        /** Asks the cloud for every device's state; onUpdateDevStateResult follows. */
        void updateDevState();
    }

    interface IXMDeviceListView {
        void onDevItemClick(View view, String devId, int position);

        void onUpdateDevStateResult();
    }
}
