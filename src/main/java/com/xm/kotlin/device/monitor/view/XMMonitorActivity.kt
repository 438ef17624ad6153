/*
 * Shows live video for one device, driving XMMonitorPresenter from the activity lifecycle.
 * onCreate finds the views and builds the player inside the surface container. onResume shows a
 * wait dialog and starts playback, onPause stops it and onDestroy releases it. The presenter
 * reports back through onPlayState, which closes the wait dialog.
 */
package com.xm.kotlin.device.monitor.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.xm.kotlin.base.XMBaseActivity
import com.xm.kotlin.device.monitor.contract.XMMonitorContract
import com.xm.kotlin.device.monitor.presenter.XMMonitorPresenter
import com.xm.ui.widget.XTitleBar
import com.aldarel.bmguardr.R

class XMMonitorActivity  : XMBaseActivity<XMMonitorPresenter>(), XMMonitorContract.IXMMonitorView {

    private var titleBar: XTitleBar<*>? = null
    private var mSurfaceContainer: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.funsdk_xm_activity_monitor)

        initViews()
        // Must follow initViews, which assigns the container and title bar that setupPlayer
        // dereferences.
        setupPlayer()
    }

    override fun onResume() {
        super.onResume()
        showWaitDialog()
        presenter!!.startMonitor()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        presenter!!.stopMonitor()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.destroyMonitor()
    }

    override fun onPlayState(state: Int) {
        // Any reported state closes the dialog, whatever its value.
        hideWaitDialog()
    }

    override fun getActivity(): Activity {
        return this
    }

    private fun initViews(){
        titleBar = findViewById(R.id.xb_monitor_title)
        mSurfaceContainer = findViewById(R.id.fl_monitor_surface)
        titleBar!!.setLeftClick(this)
        // The layout's action buttons call handlers that only the Java monitor screen has.
        findViewById<View>(R.id.ll_monitor_actions)!!.visibility = View.GONE
    }

    private fun setupPlayer(){
        // 16:9 player area across the screen width
        mSurfaceContainer!!.layoutParams?.height = screenWidth * 9 / 16
        presenter!!.initMonitorPlayer(mSurfaceContainer!!)
        titleBar!!.setTitleText(presenter!!.devId)
    }

    override fun createPresenter(): XMMonitorPresenter {
        return XMMonitorPresenter(this)
    }
}
