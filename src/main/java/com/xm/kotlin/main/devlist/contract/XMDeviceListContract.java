/*
 * Pairs a presenter that lists device ids and refreshes their states with a view told of item
 * clicks and of the refresh finishing.
 */
package com.xm.kotlin.main.devlist.contract;

import android.view.View;

import java.util.List;

/**
 * @function: 契约类
 */
public interface XMDeviceListContract {
    interface IXMDeviceListPresenter{
        List<String> getDevList();
        void updateDevState();
    }

    interface IXMDeviceListView{
        void onDevItemClick(View view, String devId, int position);
        void onUpdateDevStateResult();
    }
}
