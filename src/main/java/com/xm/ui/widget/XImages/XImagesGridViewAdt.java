/*
 * Presents a contiguous slice of count items, starting at startIndex, in a GridView. Each cell is
 * drawn through XImagesListAdapter's four-argument getView, given the slice start and the cell's
 * offset. Update changes the slice and sets the grid's height to hold all its rows at once.
 */
package com.xm.ui.widget.XImages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.xm.ui.widget.listener.OnSelectedImageListener;

import java.io.FileInputStream;
import java.io.IOException;

public class XImagesGridViewAdt extends BaseAdapter {
    /**
     * Column count and per-row pixel height, used only to size the grid in Update.
     */
    int columns;
    int startIndex;
    int count = 0;
    int rowHeight;
    GridView gridView;
    XImagesListAdapter listAdapter;

    /**
     * Uses the same rule as XImagesAdapter: the ratio along the image's shorter side, or 1 when
     * the image fits the view.
     */
    public static int GetSampleSize(int imgWid, int imgHig, int viewWid, int viewHig) {
        int ret = 1;

        if (imgHig > viewHig || imgWid > viewWid) {
            if (imgWid > imgHig) {
                ret = Math.round(imgHig / (float) viewHig);
            } else {
                ret = Math.round(imgWid / (float) viewWid);
            }
        }

        return ret;
    }

    public static Bitmap LoadImage(String filePath) {
        Bitmap ret = null;

        try (FileInputStream fis = new FileInputStream(filePath)) {
            ret = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Two passes: a bounds-only decode reads the size, then a real decode uses the computed sample
     * size.
     */
    public static Bitmap LoadImage(String filePath, int viewWid, int viewHig) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = GetSampleSize(options.outWidth, options.outHeight, viewWid, viewHig);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public XImagesGridViewAdt(GridView view, XImagesListAdapter adapter, Context context,
                              int cols, int hig) {
        gridView = view;
        listAdapter = adapter;
        columns = cols;
        rowHeight = hig;
    }

    /**
     * Returns 0 and changes nothing when the slice is unchanged, else 1. Height is whole rows
     * times rowHeight: 10 items in 4 columns take (10 + 3) / 4 = 3 rows.
     */
    public int Update(int index, int cnt) {
        if (index == startIndex && count == cnt) {
            return 0;
        }

        startIndex = index;
        count = cnt;

        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = ((count + columns - 1) / columns) * rowHeight;
        gridView.setLayoutParams(layoutParams);
        this.notifyDataSetChanged();

        return 1;
    }

    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes the slice start and the cell's offset within the slice as separate arguments.
        return listAdapter.getView(startIndex, position, convertView, parent);
    }

    public void SetSelectedListener(OnSelectedImageListener listener) {
    }
}
