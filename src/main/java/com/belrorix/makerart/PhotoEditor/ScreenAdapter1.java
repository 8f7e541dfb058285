/*
 * Rows show the preview id from the constructor list. A tap decodes ArrayDataList.getColor at the
 * same position into CommonUtilities.BlurBitmapTemp and then calls GradientFragment.ApplyFilter.
 */
package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.belrorix.makerart.Utils.ArrayDataList;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.bean.Data_Model;

import java.util.ArrayList;

/**
 * Colour strip: shows the previews; a tap colour-blends the matching colour image.
 */
public class ScreenAdapter1 extends PreviewAdapter {

    public ScreenAdapter1(ArrayList<Data_Model> arrayList, Activity activity) {
        super(arrayList, activity);
    }

    @Override
    int getImage(int position) {
        // The cast is needed because PreviewAdapter stores the list as ArrayList<?>, so each
        // element comes back as Object.
        return ((Data_Model) arrayList.get(position)).getImage();
    }

    @Override
    void onTap(int position) {
        // getColor and the constructor list are read with the same position.
        CommonUtilities.BlurBitmapTemp = BitmapFactory.decodeResource(activity.getResources(),
                ArrayDataList.getColor[position]);
        GradientFragment.ApplyFilter();
    }
}
