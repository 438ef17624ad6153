/*
 * Connects the device list screen to the shared account manager: it hands out the manager's device
 * id list and asks the manager to refresh the state of all those devices from the server.
 * Per-device updates are ignored; only the completion callback reaches the view, which then
 * redraws its rows.
 */
package com.xm.activity.main.devlist.presenter;

import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.main.devlist.contract.XMDeviceListContract;

import java.util.List;

/**
 * @function: 中转实现类
 */
public class DevListPresenter extends XMBasePresenter<XMAccountManager> implements XMDeviceListContract.IXMDeviceListPresenter {
    private XMDeviceListContract.IXMDeviceListView view;

    public DevListPresenter(XMDeviceListContract.IXMDeviceListView view) {
        this.view = view;
    }

    @Override
    protected XMAccountManager getManager() {
        return XMAccountManager.getInstance();
    }

    @Override
    public List<String> getDevList() {
        return manager.getDevList();
    }

    @Override
    public void updateDevState() {
        manager.updateAllDevStateFromServer(manager.getDevList(), new BaseAccountManager.OnDevStateListener() {
            @Override
            public void onUpdateDevState(String devID) {

            }

            @Override
            public void onUpdateCompleted() {
                view.onUpdateDevStateResult();
            }
        });
    }
}
