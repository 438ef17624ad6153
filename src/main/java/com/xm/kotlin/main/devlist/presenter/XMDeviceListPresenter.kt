/*
 * Gives the device list view the device ids taken from XMAccountManager. It asks that manager to
 * refresh every device's online state from the server and tells the view once the refresh
 * completes. The id list reference is captured once, at construction.
 */
package com.xm.kotlin.main.devlist.presenter

import com.manager.account.BaseAccountManager
import com.manager.account.XMAccountManager
import com.xm.kotlin.base.XMBasePresenter
import com.xm.kotlin.main.devlist.contract.XMDeviceListContract

class XMDeviceListPresenter constructor(ixmDeviceListView: XMDeviceListContract.IXMDeviceListView) : XMBasePresenter<XMAccountManager>(), XMDeviceListContract.IXMDeviceListPresenter {
    /**
     * Set once in init. getDevList returns this same reference every time.
     */
    private val devList: List<String>

    private val listView = ixmDeviceListView

    val ixmDeviceListView
        get() = listView

    init {
        //待显示的设备列表
        devList = manager!!.devList
    }


    override fun getDevList(): List<String> {
        return devList
    }

    override fun updateDevState() {//向服务器获取设备状态
        // Callbacks for single devices are ignored. Only completion reaches the view, which then
        // rebinds every row from DevDataCenter.
        manager!!.updateAllDevStateFromServer(getDevList(), object : BaseAccountManager.OnDevStateListener{
            override fun onUpdateCompleted() {
                ixmDeviceListView.onUpdateDevStateResult()
            }

            override fun onUpdateDevState(devId: String) {
            }
        })
    }

    override fun createManager(): XMAccountManager {
        return XMAccountManager.getInstance()
    }
}
