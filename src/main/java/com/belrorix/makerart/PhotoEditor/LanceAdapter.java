/*
 * Binds PreviewAdapter to the lens flares. The image id for a position comes from
 * ArrayDataList.arrayListLance, and a tap passes the position to GradientFragment.doMaskingLens.
 */
package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;

import com.belrorix.makerart.Utils.ArrayDataList;
import com.belrorix.makerart.bean.LenceBeans;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lens flare strip: one row per def1.json entry, showing its flare image.
 */
public class LanceAdapter extends PreviewAdapter {

    public LanceAdapter(ArrayList<LenceBeans> arrayList, Activity activity) {
        super(arrayList, activity);
    }

    @Override
    int getImage(int position) {
        return ArrayDataList.arrayListLance.get(position).getImage();
    }

    @Override
    void onTap(int position) throws IOException {
        // An IOException here is caught and printed by PreviewAdapter's click listener.
        GradientFragment.doMaskingLens(position);
    }
}
