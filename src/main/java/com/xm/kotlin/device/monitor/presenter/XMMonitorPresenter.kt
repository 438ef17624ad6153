/*
 * Connects the monitor screen to the device SDK's monitor player. initMonitorPlayer creates a
 * MonitorManager for devId inside the given container and registers this presenter as its
 * listener. After that, the start, stop, pause and destroy calls go straight to that player.
 * Player callbacks come back the other way: play-state changes go to the view, and a
 * wrong-credentials failure becomes a password prompt that restarts the monitor. initMonitorPlayer
 * must run before any other player call, because each of those calls dereferences monitorManager
 * with !!.
 */
package com.xm.kotlin.device.monitor.presenter

import android.view.View
import android.view.ViewGroup
import com.lib.MsgContent
import com.manager.db.DevDataCenter
import com.manager.device.DeviceManager
import com.manager.device.config.PwdErrorManager
import com.manager.device.media.MediaManager
import com.manager.device.media.attribute.PlayerAttribute
import com.manager.device.media.monitor.MonitorManager
import com.xm.kotlin.base.XMBasePresenter
import com.xm.kotlin.device.monitor.contract.XMMonitorContract
import com.xm.ui.dialog.XMPromptDlg

class XMMonitorPresenter(ixmMonitorView: XMMonitorContract.IXMMonitorView)
    : XMBasePresenter<DeviceManager>(), XMMonitorContract.IXMMonitorPresenter, MediaManager.OnMediaManagerListener {

    /**
     * Null until initMonitorPlayer runs; every playback method and the retry path in onFailed use
     * it.
     */
    private var monitorManager : MonitorManager? = null
    private val view: XMMonitorContract.IXMMonitorView? = ixmMonitorView

    override fun initMonitorPlayer(renderContainer: ViewGroup){
        monitorManager = manager!!.createMonitorPlayer(renderContainer, devId)
        monitorManager!!.setOnMediaManagerListener(this)
    }

    override fun destroyMonitor() {
        monitorManager!!.destroyPlay()
    }

    override fun startMonitor() {
        monitorManager!!.startMonitor()
    }

    override fun stopMonitor() {
        monitorManager!!.stopPlay()
    }

    override fun pauseMonitor() {
        monitorManager!!.pausePlay()
    }

    override fun createManager(): DeviceManager {
        return DeviceManager.getInstance()
    }

    override fun onMediaPlayState(attribute: PlayerAttribute<*>, state: Int) {
        // Every state value is passed on unchanged, and the view decides what it means.
        view!!.onPlayState(state)
    }

    override fun onShowRateAndTime(attribute: PlayerAttribute<*>, showTime: Boolean, time: String, rate: Long) {

    }

    override fun onPlayStateClick(view: View) {

    }

    /**
     * Only errorId -11301 is handled; other failures are dropped here.
     */
    override fun onFailed(attribute: PlayerAttribute<*>, msgId: Int, errorId: Int) {
        // -11301: wrong user name or password, ask for the password again
        if (errorId == -11301) {
            XMPromptDlg.onShowPasswordErrorDialog(view!!.getActivity(), DevDataCenter.getInstance().getDevInfo(devId)!!.sdbDevInfo, msgId, object : PwdErrorManager.OnRepeatSendMsgListener {
                    override fun onSendMsg(id: Int) {
                        // Once the dialog resends, playback restarts on the same monitorManager.
                        startMonitor()
                    }
                })
        }
    }

    override fun onVideoBufferEnd(attribute: PlayerAttribute<out Any>, msgContent: MsgContent) {

    }


}
