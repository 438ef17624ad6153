/*
 * A vertical list widget that turns parallel arrays of names and values into ExtraSpinnerAdapter
 * rows and lets one of them be picked. initData builds the rows and creates the adapter on its
 * first call. After that, setValue selects a row by value, and row taps reach the registered
 * listener through a wrapper. Before initData, the getters return an empty name and a null value,
 * and setValue does nothing.
 */
package com.xm.ui.widget.listselectitem.extra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.ui.widget.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.xm.ui.widget.listselectitem.extra.data.ItemData;
import com.xm.uilibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ExtraSpinner<T> extends RelativeLayout {

    private RecyclerView recyclerView;
    private ExtraSpinnerAdapter<T> adapter;
    /**
     * Read only when a row is tapped, so it can be set before or after initData.
     */
    private ExtraSpinnerAdapter.OnExtraSpinnerItemListener listener;

    public ExtraSpinner(Context context) {
        this(context, null);
    }

    public ExtraSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.xm_ui_view_extraspinner, this, true);
        recyclerView = view.findViewById(R.id.rv_extraspinner);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public String getSelectedName() {
        if (adapter != null) {
            return adapter.getSelectedName();
        }
        return "";
    }

    public T getSelectedValue() {
        if (adapter != null) {
            return adapter.getSelectedValue();
        }
        return null;
    }

    /**
     * Passing 0 keeps the adapter's default row layout, because setAdapterLayoutId ignores zero.
     */
    public void initData(String[] names, T[] values) {
        initData(names, values, 0);
    }

    public void initData(String[] names, T[] values, @LayoutRes int adapterLayoutId) {
        // Names and values are paired by index, so a length mismatch is rejected before any rows
        // are built.
        if (names.length != values.length) {
            throw new RuntimeException("initData error: the length of keys is not same as the length of values");
        }

        List<ItemData<T>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new ItemData<>(names[i], values[i]));
        }

        // The adapter is built only once. On later calls the adapterLayoutId argument is ignored,
        // and only the data is replaced.
        if (adapter == null) {
            adapter = new ExtraSpinnerAdapter<>();
            adapter.setAdapterLayoutId(adapterLayoutId);
            adapter.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<T>() {
                @Override
                public void onItemClick(int position, String key, T value) {
                    if (listener != null) {
                        listener.onItemClick(position, key, value);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }

        adapter.setData(list);
    }

    public void setOnExtraSpinnerItemListener(ExtraSpinnerAdapter.OnExtraSpinnerItemListener listener) {
        this.listener = listener;
    }

    public void setValue(T value) {
        if (adapter != null) {
            // setSelectedPos does not redraw, so the whole list is refreshed to move the marker.
            adapter.setSelectedPos(value);
            adapter.notifyDataSetChanged();
        }
    }
}
