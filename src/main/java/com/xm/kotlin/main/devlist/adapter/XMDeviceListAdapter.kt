/*
 * Shows a list of device ids as rows. For each row it looks up that device in the DevDataCenter
 * singleton and fills a ListSelectItem with the device's name, id and state. A tap on a row is
 * passed to the view contract with the device id and position. setData must run before the
 * RecyclerView counts, binds or handles a tap, because every one of those paths reads devList with
 * !!.
 */
package com.xm.kotlin.main.devlist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.manager.db.DevDataCenter
import com.xm.kotlin.main.devlist.contract.XMDeviceListContract
import com.xm.ui.widget.ListSelectItem

import com.aldarel.bmguardr.R

class XMDeviceListAdapter constructor(ixmDeviceListView: XMDeviceListContract.IXMDeviceListView) : RecyclerView.Adapter<XMDeviceListAdapter.ViewHolder>() {
    /**
     * Stays null until setData runs. It holds the caller's list reference, not a copy.
     */
    private var devList: List<String>? = null
    private val listView = ixmDeviceListView

    override fun getItemCount(): Int {
        return devList!!.size
    }

    /**
     * Redraws every row. The fragment also calls notifyDataSetChanged after states refresh, and
     * this works because each bind reads state from DevDataCenter again.
     */
    fun setData(devList : List<String>){
        this.devList = devList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val devId = devList!![position]
        // The info is read again on every bind, so rows show the latest state held in
        // DevDataCenter. If no info exists for the id, the holder keeps the text it showed before,
        // which may come from a recycled row.
        val devInfo = DevDataCenter.getInstance().getDevInfo(devId)
        if(devInfo != null){
            holder.lsiDevInfo.setTitle(devInfo.devName)
            holder.lsiDevInfo.setTip(devInfo.devId)
            // The right text is a fixed label followed by the device's devState value.
            holder.lsiDevInfo.setRightText("在线状态:${devInfo.devState}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.funsdk_xm_adapter_dev_list, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder constructor(itemView : View) :RecyclerView.ViewHolder(itemView){
        var lsiDevInfo: ListSelectItem<*, *>
        init {
            // The listener is attached once per holder, not once per bind. That is why the
            // position is resolved inside onClick instead of being captured here.
            lsiDevInfo = itemView.findViewById<ListSelectItem<*, *>>(R.id.lsi_dev_info)!!
            //每一项的点击事件
            lsiDevInfo.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View) {
                    // adapterPosition is read at click time, so the id matches the row's current
                    // place in devList; a row without one (list being updated) ignores the tap.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    listView.onDevItemClick(v, devList!![adapterPosition], adapterPosition)
                }
            })
        }
    }


}
