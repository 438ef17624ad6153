/*
 * A RecyclerView adapter that shows a list of strings, one TextView per row, and reports taps
 * through an AdapterView.OnItemClickListener with the row's adapter position.
 */
package com.xm.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.uilibrary.R;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    private List<String> items;
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return items == null ? 0 : items.size();
    }

    /**
     * Does not call notifyDataSetChanged itself.
     */
    public void setData(List<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l){
        itemClickListener = l;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.funsdk_adapter_dlg_item_list, null));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_content);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        // The listener gets null for the AdapterView and 0 for the id.
                        // getAdapterPosition can return NO_POSITION (-1) while the layout is
                        // changing.
                        itemClickListener.onItemClick(null, textView, getAdapterPosition(), 0);
                    }
                }
            });
        }
    }
}
