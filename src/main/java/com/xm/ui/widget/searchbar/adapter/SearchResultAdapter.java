/*
 * Lists search results given as HTML-marked strings, renders them with Html.fromHtml, and passes
 * the plain entry text to an OnSearchResultClickListener when a row is tapped. setData stores the
 * strings together with the prefix and suffix markup wrapped around each match, and the click
 * handler removes those two markers to recover the entry. A check mark appears on rows whose
 * rendered text equals currentContent.
 */
package com.xm.ui.widget.searchbar.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.uilibrary.R;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {
    private List<String> items;
    private String prefix, suffix;
    private String currentContent;
    private OnSearchResultClickListener clickListener;

    class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView resultView;
        ImageView checkView;

        public ResultViewHolder(View view) {
            super(view);
            resultView = view.findViewById(R.id.tv_result);
            checkView = view.findViewById(R.id.iv_check);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a stale adapter position after the data was replaced, and
                    // against -1 while a change awaits layout.
                    if (getAdapterPosition() < 0 || getAdapterPosition() >= items.size()) {
                        return;
                    }
                    if (clickListener != null) {
                        String content = items.get(getAdapterPosition());
                        if (content != null) {
                            // Each marker is removed wherever it occurs. For example, with prefix
                            // "<font color='#FF0000'>" and suffix "</font>", the item "Bob<font
                            // color='#FF0000'>cat</font>" becomes "Bobcat".
                            content = content.replace(prefix, "");
                            content = content.replace(suffix, "");
                            clickListener.onResultClick(content);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * No notify call follows, so rows show the change only when they are next bound.
     */
    public void setCurrentContent(String currentContent) {
        this.currentContent = currentContent;
    }

    /**
     * The prefix and suffix must be the same markers used to build the items, or the click handler
     * cannot strip them.
     */
    public void setData(List<String> items, String prefix, String suffix) {
        this.items = items;
        this.prefix = prefix;
        this.suffix = suffix;
        notifyDataSetChanged();
    }

    public void setOnSearchResultClickListener(OnSearchResultClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // Html.fromHtml drops the font tags, so getText gives the plain entry and the comparison
        // below works on text without markup.
        holder.resultView.setText(Html.fromHtml(items.get(position)));
        if (holder.resultView.getText().toString().equals(currentContent)) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xm_ui_adapter_search_result, null));
    }

    public interface OnSearchResultClickListener {
        void onResultClick(String content);
    }
}
