/*
 * Supplies the rows of the curve preset strip from a list of FilterEffect. Every row shows the
 * same scaled thumbnail, so rows differ only in name and selection, not in a preview of each
 * curve. The host reads and moves the selection with getSelectFilter and setSelectFilter, and
 * moving it redraws the highlight.
 */
package com.belrorix.makerart.PhotoFrame.courveFilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorix.makerart.R;

import java.util.List;

/**
 * The curve preset strip: one small thumbnail of the picture per preset, with its name. The
 * selected preset (the first at the start) has a coloured background and is marked selected.
 */
public class FilterAdapter extends BaseAdapter {

    private Context mContext;
    private List<FilterEffect> filters;
    private Bitmap thumbnail;
    private int selectFilter = 0;

    public FilterAdapter(Context context, List<FilterEffect> filters, Bitmap bitmap) {
        this.mContext = context;
        this.filters = filters;
        // One scaled copy, 64dp high, shared by every item.
        int height = (int) (64 * context.getResources().getDisplayMetrics().density);
        // Keeps the aspect ratio at the 64dp height. At density 2 the height is 128, so a 1000x500
        // bitmap gives 1000*128/500 = 256. Math.max keeps the width at least 1 for a very tall
        // bitmap: 10x5000 would otherwise give 0.
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        this.thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
        // notifyDataSetChanged makes the list call getView again, so the highlight moves to the
        // new row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterEffect getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.filter_item, parent, false);
        }
        ImageView imgFilterThumb = view.findViewById(R.id.imgFilterThumb);
        TextView txtFilterName = view.findViewById(R.id.txtFilterName);
        imgFilterThumb.setImageBitmap(thumbnail);
        txtFilterName.setText(filters.get(position).getName());

        // Selection and background are set on every call because a recycled convertView may still
        // carry another row's highlight.
        boolean selected = position == selectFilter;
        view.setSelected(selected);
        view.setBackgroundColor(selected
                ? ContextCompat.getColor(mContext, R.color.curves_selected) : Color.TRANSPARENT);
        return view;
    }
}
