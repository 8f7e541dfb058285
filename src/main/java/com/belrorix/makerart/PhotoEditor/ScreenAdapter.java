/*
 * Rows show the preview id from the constructor list. A tap decodes ArrayDataList.getIes at the
 * same position into GradientFragment.blendImage and then calls ApplyFilter.
 */
package com.belrorix.makerart.PhotoEditor;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.belrorix.makerart.Utils.ArrayDataList;
import com.belrorix.makerart.bean.Data_Model;

import java.util.ArrayList;

/**
 * IES strip: shows the previews; a tap screens the matching IES image over the photo.
 */
public class ScreenAdapter extends PreviewAdapter {

    public ScreenAdapter(ArrayList<Data_Model> arrayList, Activity activity) {
        super(arrayList, activity);
    }

    @Override
    int getImage(int position) {
        // The cast is needed because the base class keeps the list as ArrayList<?>.
        return ((Data_Model) arrayList.get(position)).getImage();
    }

    @Override
    void onTap(int position) {
        GradientFragment.blendImage = BitmapFactory.decodeResource(activity.getResources(),
                ArrayDataList.getIes[position]);
        GradientFragment.ApplyFilter();
    }
}
