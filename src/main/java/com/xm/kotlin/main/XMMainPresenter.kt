/*
 * Main-screen presenter whose only job is supplying DeviceManager.getInstance() as its manager.
 */
package com.xm.kotlin.main

import com.manager.device.DeviceManager
import com.xm.kotlin.base.XMBasePresenter

class XMMainPresenter : XMBasePresenter<DeviceManager>() {


    override fun createManager(): DeviceManager {
        return DeviceManager.getInstance()
    }
}
