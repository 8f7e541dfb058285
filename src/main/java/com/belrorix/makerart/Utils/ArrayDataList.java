/*
 * Holds fixed drawable resource ids for the photo editor's pickers, both as static lists of
 * Data_Model and as plain int arrays shared by the whole process.
 */
package com.belrorix.makerart.Utils;

import com.belrorix.makerart.R;
import com.belrorix.makerart.bean.Data_Model;

import java.util.ArrayList;

/**
 * Drawables of the photo editor. arrayList follows assets/def.json entry by entry;
 * arrayListLance (flare) and arrayListgrad (effect image) follow assets/def1.json.
 * getIesPrev and getColorPrev are the thumbnails of getIes and getColor, same order.
 */
public class ArrayDataList {

    /**
     * These lists are filled once, when the class loads, and are static and mutable, so anything a
     * caller adds or removes stays for the rest of the process.
     */
    public static ArrayList<Data_Model> arrayList = new ArrayList<>();
    public static ArrayList<Data_Model> arrayListLance = new ArrayList<>();
    public static ArrayList<Data_Model> arrayListgrad = new ArrayList<>();

    static {
        arrayList.add(new Data_Model(R.drawable.editor_mask1));
        arrayList.add(new Data_Model(R.drawable.editor_mask2));
        arrayList.add(new Data_Model(R.drawable.editor_mask3));
        arrayList.add(new Data_Model(R.drawable.editor_mask4));

        arrayListLance.add(new Data_Model(R.drawable.editor_flare1));
        arrayListLance.add(new Data_Model(R.drawable.editor_flare2));
        arrayListLance.add(new Data_Model(R.drawable.editor_flare3));

        arrayListgrad.add(new Data_Model(R.drawable.editor_lens_effect1));
        arrayListgrad.add(new Data_Model(R.drawable.editor_lens_effect2));
        arrayListgrad.add(new Data_Model(R.drawable.editor_lens_effect3));
    }

    /**
     * Each array holds three ids, and the preview arrays are read at the same index as their
     * full-size arrays, so every pair must keep equal lengths.
     */
    public static int[] getIes = {R.drawable.editor_ies1, R.drawable.editor_ies2, R.drawable.editor_ies3};
    public static int[] getColor = {R.drawable.editor_color1, R.drawable.editor_color2, R.drawable.editor_color3};
    public static int[] getIesPrev = {R.drawable.editor_ies_prev1, R.drawable.editor_ies_prev2,
            R.drawable.editor_ies_prev3};
    public static int[] getColorPrev = {R.drawable.editor_color_prev1, R.drawable.editor_color_prev2,
            R.drawable.editor_color_prev3};
}
