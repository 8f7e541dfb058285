/*
 * Supplies a fixed strip of 18 preview drawables (ic_start, then prev1 to prev17) to an
 * AdapterView. getView inflates a row once, keeps its ImageView in an EffectHolder stored as the
 * view tag, and on every call decodes the drawable at that position and scales it to 100×100.
 * selectFilter only stores an index for callers to set and read; nothing in the adapter uses it.
 */
package com.belrorix.makerart.PhotoFrame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrorix.makerart.R;

public class FrameBlendAdapter extends BaseAdapter {



	Context mContext;

    /**
     * Index of the chosen preview; the default 0 is the ic_start entry.
     */
    private int selectFilter=0;

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    public FrameBlendAdapter(Context c) {
        mContext = c;
    }

    // Gets the number of Filters present.
    public int getCount() {
        // The array fixes the count at 18 entries.
        return img.length;
    }

    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer.
        return img[position];
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * The array order defines the position of each preview, and so the meaning of any selectFilter
     * value.
     */
    int[] img = {R.drawable.ic_start,
            R.drawable.prev1,
            R.drawable.prev2,
            R.drawable.prev3,
            R.drawable.prev4,
            R.drawable.prev5,
            R.drawable.prev6,
            R.drawable.prev7,
            R.drawable.prev8,
            R.drawable.prev9,
            R.drawable.prev10,
            R.drawable.prev11,
            R.drawable.prev12,
            R.drawable.prev13,
            R.drawable.prev14,
            R.drawable.prev15,
            R.drawable.prev16,
            R.drawable.prev17
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EffectHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.blend_screen_bottom_filter, null);

            holder = new EffectHolder();

            holder.filteredImg = convertView.findViewById(R.id.small_filter);

            // The holder travels with the recycled row so that findViewById runs only when the row
            // is first inflated.
            convertView.setTag(holder);

        }else {

            holder = (EffectHolder) convertView.getTag();
        }

        // Decoded again on every call, even for recycled rows, then scaled to a fixed 100×100
        // without bilinear filtering.
        Bitmap filter1 = BitmapFactory.decodeResource(mContext.getResources(),img[position]);
        Bitmap filter2 = Bitmap.createScaledBitmap(filter1, 100, 100, false);

        holder.filteredImg.setImageBitmap(filter2);
        return convertView;
    }


    class EffectHolder {

        ImageView filteredImg;

    }
}
