/*
 * Builds the device list screen: it inflates the layout, binds a DevListAdapter to the
 * RecyclerView, shows the locally known device ids at once and then asks the presenter to refresh
 * their online states behind a loading dialog. When the presenter reports completion the dialog
 * closes and every row rebinds, picking up the new states. Tapping a row records that device on
 * the presenter and opens the monitor screen.
 */
package com.xm.activity.main.devlist.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.activity.base.XMBaseFragment;
import com.xm.activity.device.monitor.view.XMMonitorActivity;
import com.xm.activity.main.devlist.adapter.DevListAdapter;
import com.xm.activity.main.devlist.contract.XMDeviceListContract;
import com.xm.activity.main.devlist.presenter.DevListPresenter;

import com.aldarel.bmguardr.R;

/**
 * @function: 设备列表
 */
public class XMDeviceListFragment extends XMBaseFragment<DevListPresenter> implements XMDeviceListContract.IXMDeviceListView {
    private RecyclerView recyclerView;

    private DevListAdapter adapter;

    /**
     * 初始化控件
     */
    private void initRecyclerView() {
        recyclerView = rootLayout.findViewById(R.id.rv_dev_list);
    }

    /**
     * 初始化适配器
     */
    private void setupAdapter() {
        adapter = new DevListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setData(presenter.getDevList());
        // Paired with hideLoadingDlg in onUpdateDevStateResult, which runs only when the presenter
        // reports that the refresh has completed.
        showLoadingDlg();
        presenter.updateDevState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.funsdk_xm_fragment_dev_list, null);
        // Must run before setupAdapter, which uses recyclerView.
        initRecyclerView();
        setupAdapter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDevItemClick(View view, String devId, int position) {
        presenter.setDevId(devId);
        turnToActivity(XMMonitorActivity.class);
    }

    @Override
    public void onUpdateDevStateResult() {
        hideLoadingDlg();
        adapter.notifyDataSetChanged();
    }

    @Override
    public DevListPresenter getPresenter() {
        return new DevListPresenter(this);
    }
}
