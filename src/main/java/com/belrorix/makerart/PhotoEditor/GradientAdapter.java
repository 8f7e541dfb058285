/*
 * Binds PreviewAdapter to the gradient masks. The image id for a position comes from
 * ArrayDataList.arrayList, and a tap passes the position to GradientFragment.doMasking.
 */
package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;

import com.belrorix.makerart.Utils.ArrayDataList;
import com.belrorix.makerart.bean.PosterizeBeans;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Gradient mask strip: one row per def.json entry, showing its mask image.
 */
public class GradientAdapter extends PreviewAdapter {

    public GradientAdapter(ArrayList<PosterizeBeans> arrayList, Activity activity) {
        super(arrayList, activity);
    }

    @Override
    int getImage(int position) {
        return ArrayDataList.arrayList.get(position).getImage();
    }

    @Override
    void onTap(int position) throws IOException {
        // An IOException from the masking is passed up to PreviewAdapter's click listener, which
        // prints it.
        GradientFragment.doMasking(position);
    }
}
