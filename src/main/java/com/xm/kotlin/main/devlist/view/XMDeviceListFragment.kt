/*
 * Hosts the device list screen. It inflates the layout, finds the RecyclerView, attaches an
 * adapter filled with the presenter's ids, shows a loading dialog and starts a state refresh. When
 * the presenter reports that the refresh is done, it hides the dialog and redraws the rows. A tap
 * stores the device id on the presenter and opens XMDevAbilityActivity.
 */
package com.xm.kotlin.main.devlist.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xm.kotlin.base.XMBaseFragment
import com.xm.activity.device.devset.ability.view.XMDevAbilityActivity
import com.xm.kotlin.main.devlist.adapter.XMDeviceListAdapter
import com.xm.kotlin.main.devlist.contract.XMDeviceListContract
import com.xm.kotlin.main.devlist.presenter.XMDeviceListPresenter

import com.aldarel.bmguardr.R

class XMDeviceListFragment : XMBaseFragment<XMDeviceListPresenter>(), XMDeviceListContract.IXMDeviceListView {
    private var rvDevList: RecyclerView? = null

    private var devListAdapter:XMDeviceListAdapter? = null

    private fun initAdapter(){
        // The fragment passes itself so that row taps come back to onDevItemClick.
        devListAdapter = XMDeviceListAdapter(this)
        rvDevList!!.layoutManager = LinearLayoutManager(context)
        rvDevList!!.adapter = devListAdapter
        // The ids are set before the refresh, so names appear at once and states update later.
        // presenter!! throws if no presenter exists yet.
        devListAdapter!!.setData(presenter!!.getDevList())
        // The dialog stays up until onUpdateDevStateResult hides it.
        showLoadingDlg()
        presenter!!.updateDevState()
    }

    private fun initRecyclerView(){
        rvDevList = rootLayout!!.findViewById(R.id.rv_dev_list)
    }

    override fun createPresenter(): XMDeviceListPresenter {
        return XMDeviceListPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied. It is stored in rootLayout before super is called.
        rootLayout = inflater.inflate(R.layout.funsdk_xm_fragment_dev_list, null)
        // This must run before initAdapter, which dereferences rvDevList.
        initRecyclerView()
        initAdapter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * 点击响应
     */
    override fun onDevItemClick(view: View, devId: String, position: Int) {
        // The id is stored on the presenter before the activity is opened.
        presenter!!.devId = devId
        turnToActivity(XMDevAbilityActivity::class.java)
    }

    override fun onUpdateDevStateResult() {//向服务器请求完设备在线状态后，更新
        hideLoadingDlg()
        // Every row rebinds and reads its state from DevDataCenter again.
        devListAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
