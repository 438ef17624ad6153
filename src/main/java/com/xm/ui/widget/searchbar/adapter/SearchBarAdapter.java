/*
 * Feeds a RecyclerView with one row per Bundle, reading its "title" and "content" strings, and
 * reports taps on a row's content text to an OnSearchBarClickListener. The owner supplies the list
 * through setDataList, marks one entry through setCurrentContent and sets the highlight color
 * through setColorId. onBindViewHolder reads these fields each time a row is bound. A row whose
 * content equals currentContent gets the highlight color and a visible check mark. A row with an
 * empty title hides its title view, so only some rows of the list show a header.
 */
package com.xm.ui.widget.searchbar.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.uilibrary.R;

import java.util.List;

public class SearchBarAdapter extends RecyclerView.Adapter<SearchBarAdapter.BarViewHolder> {
    /**
     * Held by reference as given to setDataList, and null counts as zero rows.
     */
    private List<Bundle> items;
    /**
     * Compared with each row's content during binding. Setting it does not notify the adapter, so
     * only rows bound afterwards show the change.
     */
    private String currentContent;
    private int colorId = R.color.theme_color;
    private OnSearchBarClickListener clickListener;

    class BarViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView checkView;

        public BarViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            checkView = view.findViewById(R.id.iv_check);
            // The listener sits on the content view only, so a tap on the title or the check mark
            // reports nothing.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click can arrive after the list was replaced with a shorter one, or
                    // while a change awaits layout (position -1), so the adapter position is
                    // checked against both ends before indexing.
                    if (getAdapterPosition() >= 0 && getAdapterPosition() < items.size()) {
                        Bundle bundle = items.get(getAdapterPosition());
                        if (clickListener != null) {
                            // Passes the row's content string, which is null when the Bundle has
                            // no "content" key.
                            clickListener.onClick(bundle.getString("content"));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null data gives an empty list instead of an exception.
        return items == null ? 0 : items.size();
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setCurrentContent(String currentContent) {
        this.currentContent = currentContent;
    }

    public void setDataList(List<Bundle> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnSearchBarClickListener(OnSearchBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(BarViewHolder holder, int position) {
        Bundle bundle = items.get(position);
        if (bundle == null) {
            return;
        }
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        // Hiding empty titles is what makes headers appear only on the first row of each group,
        // because SearchBar.setData blanks the repeated titles.
        if (TextUtils.isEmpty(title)) {
            holder.titleView.setText("");
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(title);
            holder.titleView.setVisibility(View.VISIBLE);
        }
        // When content is null, binding stops here and the content view and check mark are not
        // touched.
        if (content == null) {
            return;
        }
        // Calling equals on the non-null content is false when currentContent is null, so no row
        // is checked until one is set.
        if (content.equals(currentContent)) {
            holder.contentView.setTextColor(colorId);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setTextColor(holder.contentView.getResources().getColor(R.color.black));
            holder.checkView.setVisibility(View.GONE);
        }
        holder.contentView.setText(content);
    }

    @Override
    public BarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xm_ui_adapter_search_bar, null));
    }

    public interface OnSearchBarClickListener {
        void onClick(String content);
    }
}
