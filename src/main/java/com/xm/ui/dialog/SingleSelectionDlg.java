/*
 * Shows a dialog fragment listing two localized options with a check mark on the one that matches
 * selectedOption. Tapping a row only records its string and redraws the list. The confirm button
 * passes the recorded string to the listener and closes the dialog, while cancel just closes it.
 * setCurSelectedOption may be called before the view exists; its value is then used when the rows
 * are first drawn.
 */
package com.xm.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import com.xm.uilibrary.R;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;

public class SingleSelectionDlg extends DialogFragment implements View.OnClickListener {
    /**
     * Can be null if nothing was preset or tapped, and confirm then reports null.
     */
    private String selectedOption;
    private ListView optionList;
    private View rootView;
    private OnSingleSelectionListener selectionListener;

    private SingleSelectionAdapter adapter;

    public interface OnSingleSelectionListener {
        void onOptionSelected(String selectedValue);
    }

    private void setupList() {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(FunSDK.TS("every_day"));
        dataList.add(FunSDK.TS("Only"));

        adapter = new SingleSelectionAdapter(getActivity(), dataList);
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The selection is kept as the row's text, not its position, so a preset value
                // marks a row only when it matches one of the localized strings.
                selectedOption = (String)adapter.getItem(position);
                // Redraws every row so getView moves the check mark to the tapped entry.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            if (selectionListener != null) {
                selectionListener.onOptionSelected(this.selectedOption);
            }
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SimpleDialog);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.funsdk_dlg_single_selection, container, false);
        optionList = rootView.findViewById(R.id.option_lv);

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        setupList();
        return rootView;
    }

    public void setCurSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
        // Before onCreateView the adapter does not exist yet, and the value is applied when the
        // list is first built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnSingleSelectionListener(OnSingleSelectionListener listener) {
        selectionListener = listener;
    }

    class SingleSelectionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> items;

        class ViewHolder {
            ImageView icon;
            TextView label;
        }

        public SingleSelectionAdapter(Context context, ArrayList<String> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            // The list is never null here, so an out-of-range position throws from ArrayList.get.
            return items == null ? null : items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SingleSelectionAdapter.ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new SingleSelectionAdapter.ViewHolder();
                view = this.inflater.inflate(R.layout.funsdk_item_single_selection, parent, false);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SingleSelectionAdapter.ViewHolder)convertView.getTag();
            }
            // The views are looked up again on every call even when the holder is reused, so the
            // holder only serves as the tag.
            holder.icon = view.findViewById(R.id.iv_left);
            holder.label = view.findViewById(R.id.tv_right);
            String item = (String)this.getItem(position);
            holder.label.setText(item);
            // Rows that StringUtils.contrast matches against the current selection get the theme
            // colour and the checked icon. All other rows are reset to normal, which is needed
            // because recycled views keep their old styling.
            if (StringUtils.contrast(item, selectedOption)) {
                holder.label.setTextColor(getResources().getColor(R.color.theme_color));
                holder.icon.setImageResource(R.drawable.ic_check_sel);
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.default_normal_text_color));
                holder.icon.setImageResource(R.drawable.ic_check_nor);
            }
            return view;
        }
    }
}
