/*
 * A RecyclerView adapter for a single-choice list: each row shows an item's key as its title and
 * marks the selected row with a right-hand image. The selected index lives in selectedPos. It
 * changes either when a row is tapped, which redraws all rows and forwards the item to the
 * listener, or through setSelectedPos, which matches by value and leaves redrawing to the caller.
 * The getters read the item at that index.
 */
package com.xm.ui.widget.listselectitem.extra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.ui.widget.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.data.ItemData;
import com.xm.uilibrary.R;

import java.util.List;

public class ExtraSpinnerAdapter<T> extends RecyclerView.Adapter<ExtraSpinnerAdapter<T>.ItemViewHolder> {

    /**
     * Layout inflated for every row. It must contain a ListSelectItem with id lsi_extra_spinner,
     * because the view holder looks it up by that id.
     */
    @LayoutRes
    private int adapterLayoutId = R.layout.xm_ui_item_extraspinner;
    private List<ItemData<T>> items;
    /**
     * Starts at 0, so the first row is marked until something else is chosen. setData does not
     * reset it.
     */
    private int selectedPos;
    private OnExtraSpinnerItemListener listener;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getSelectedName() {
        // Only the upper bound is checked; selectedPos is never negative.
        if (items != null && selectedPos < items.size()) {
            ItemData<T> itemData = items.get(selectedPos);
            if (itemData != null) {
                return itemData.getKey();
            }
        }
        // Also returned when a new, shorter list leaves selectedPos past its end, for example
        // index 5 after setData with three items.
        return "";
    }

    public T getSelectedValue() {
        if (items != null && selectedPos < items.size()) {
            ItemData<T> itemData = items.get(selectedPos);
            if (itemData != null) {
                return itemData.getValue();
            }
        }
        return null;
    }

    /**
     * Zero is ignored, so the default layout stays. Only view holders created after this call use
     * the new layout.
     */
    public void setAdapterLayoutId(@LayoutRes int id) {
        if (id != 0) {
            adapterLayoutId = id;
        }
    }

    public void setData(List<ItemData<T>> data) {
        items = data;
        notifyDataSetChanged();
    }

    public void setOnExtraSpinnerItemListener(OnExtraSpinnerItemListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the first item whose value equals the argument. If nothing matches, or either input is
     * null, the previous selection is kept. No redraw happens here, so the caller must notify the
     * adapter.
     */
    public void setSelectedPos(T value) {
        if (items == null || value == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            ItemData<T> itemData = items.get(i);
            if (itemData != null && value.equals(itemData.getValue())) {
                selectedPos = i;
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        ItemData<T> itemData = items.get(position);
        if (itemData != null) {
            itemViewHolder.item.setTitle(itemData.getKey());
        }
        // The argument 1 draws the selected marker and 0 clears it. Every bound row gets one of
        // the two, so recycled rows never keep a stale mark.
        if (selectedPos == position) {
            itemViewHolder.item.setRightImage(1);
        } else {
            itemViewHolder.item.setRightImage(0);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The parent is not passed to inflate, so layout params from the row's root element are
        // not applied.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(adapterLayoutId, null, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ListSelectItem item;

        public ItemViewHolder(View itemView) {
            super(itemView);

            item = itemView.findViewById(R.id.lsi_extra_spinner);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All rows are redrawn so the previously selected row loses its mark, not just
                    // the tapped one. The layout position stays known until that redraw, unlike
                    // the adapter position.
                    selectedPos = getLayoutPosition();
                    notifyDataSetChanged();

                    ItemData<T> itemData = items.get(selectedPos);
                    if (itemData == null) return;

                    if (listener != null) {
                        listener.onItemClick(selectedPos, itemData.getKey(), itemData.getValue());
                    }

                }
            });
        }
    }

    /**
     * ExtraSpinner passes its own listener to the adapter without a type argument, so value
     * reaches callers untyped.
     */
    public interface OnExtraSpinnerItemListener<T> {
        void onItemClick(int position, String key, T value);
    }
}
