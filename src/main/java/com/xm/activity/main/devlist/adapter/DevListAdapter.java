/*
 * Shows a list of device ids in a RecyclerView, one ListSelectItem row per id, with each row's
 * name, id and online state read from DevDataCenter at bind time. The id list comes in through
 * setData, and taps are passed back to the list view given in the constructor together with the
 * tapped id and position.
 */
package com.xm.activity.main.devlist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.xm.activity.main.devlist.contract.XMDeviceListContract;
import com.xm.ui.widget.ListSelectItem;

import com.aldarel.bmguardr.R;

import java.util.List;

/**
 * @function: 设备列表适配器
 */
public class DevListAdapter extends RecyclerView.Adapter<DevListAdapter.DevItemHolder> {
    /**
     * Held by reference exactly as given to setData; null until then, which getItemCount treats as
     * an empty list.
     */
    private List<String> devIds;

    private XMDeviceListContract.IXMDeviceListView listener;

    public DevListAdapter(XMDeviceListContract.IXMDeviceListView listener) {
        this.listener = listener;
    }

    class DevItemHolder extends RecyclerView.ViewHolder{
        ListSelectItem selectItem;

        public DevItemHolder(View itemView) {
            super(itemView);
            selectItem = itemView.findViewById(R.id.lsi_dev_info);
            selectItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows inserts and removals made since the bind; a row without one (the list
                    // is being updated or the row removed) ignores the tap.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    String id = devIds.get(getAdapterPosition());
                    listener.onDevItemClick(view, id, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public DevItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DevItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.funsdk_xm_adapter_dev_list, parent, false));
    }

    @Override
    public void onBindViewHolder(DevItemHolder holder, int position) {
        String devId = devIds.get(position);
        // Looked up on every bind rather than cached, so calling notifyDataSetChanged after the
        // state refresh shows the new online state; an id unknown to DevDataCenter leaves the
        // row's text as it already was.
        XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devId);
        if(info != null){
            holder.selectItem.setTitle(info.getDevName());
            holder.selectItem.setTip(info.getDevId());
            holder.selectItem.setRightText("在线状态:" + info.getDevState());
        }
    }

    @Override
    public int getItemCount() {
        return devIds == null ? 0 : devIds.size();
    }

    /**
     * Replaces the list and redraws every row; no diff is taken, so any change, however small,
     * rebinds all rows.
     */
    public void setData(List<String> devIds){
        this.devIds = devIds;
        notifyDataSetChanged();
    }
}
