/*
 * Shows a list of a device's abilities. onCreate sets the layout, then initView shows a wait
 * dialog and asks the presenter to update the abilities, and initAdapter attaches an adapter that
 * reads the row count and each row from the presenter. When the presenter reports back through
 * onUpdateDevAbilityResult, the dialog is hidden and the list is redrawn only on success.
 */
package com.xm.activity.device.devset.ability.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.device.devset.ability.contract.XMDevAbilityContract;
import com.xm.ui.widget.ListSelectItem;
import com.xm.ui.widget.XTitleBar;

import com.aldarel.bmguardr.R;
import mvp.xm.impl.device.devset.ability.model.DevAbilityItem;
import mvp.xm.impl.device.devset.ability.presenter.XMDevAbilityPresenter;

public class XMDevAbilityActivity extends XMBaseActivity<XMDevAbilityPresenter> implements XMDevAbilityContract.IXMDevAbilityView {
    /**
     * Keeps no data of its own: the count and every row are fetched from the presenter when they
     * are needed, so calling notifyDataSetChanged is enough to show what the presenter now holds.
     */
    class DevAbilityAdapter extends RecyclerView.Adapter<DevAbilityAdapter.AbilityViewHolder> {

        class AbilityViewHolder extends RecyclerView.ViewHolder {
            ListSelectItem selectItem;

            public AbilityViewHolder(View view) {
                super(view);
                selectItem = view.findViewById(R.id.list_dev_ability);
            }
        }

        DevAbilityAdapter() {
        }

        public AbilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AbilityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.funsdk_xm_adapter_dev_ability, null));
        }

        public void onBindViewHolder(AbilityViewHolder holder, int position) {
            // Rows are looked up by adapter position, so the presenter's index order is the order
            // shown on screen.
            DevAbilityItem item = XMDevAbilityActivity.this.presenter.getAbilityEnable(position);
            // A null item leaves the recycled row's views as they were last bound.
            if (item != null) {
                holder.selectItem.setTitle(item.getTitle());
                // Appending "" turns the value into its string form for the right-hand text.
                holder.selectItem.setRightText(item.getValue() + "");
                holder.selectItem.setTip(item.getTip());
            }
        }

        public int getItemCount() {
            return XMDevAbilityActivity.this.presenter.getAbilityCount();
        }
    }

    private DevAbilityAdapter adapter;
    private RecyclerView recyclerView;
    private XTitleBar titleBar;

    private void initAdapter() {
        this.adapter = new DevAbilityAdapter();
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initView() {
        this.titleBar = findViewById(R.id.xb_dev_ability_title);
        this.titleBar.setLeftClick(this);
        this.recyclerView = findViewById(R.id.rv_dev_ability);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dialog stays up until onUpdateDevAbilityResult hides it, whether the update succeeds
        // or fails.
        showWaitDialog();
        this.presenter.updateDevAbility();
    }

    public Activity getActivity() {
        return this;
    }

    public XMDevAbilityPresenter getPresenter() {
        return new XMDevAbilityPresenter(this);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.funsdk_xm_activity_dev_ability);
        initView();
        initAdapter();
    }

    /**
     * On failure only the dialog is hidden; the list keeps whatever it showed before.
     */
    public void onUpdateDevAbilityResult(boolean result) {
        hideWaitDialog();
        if (result) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
