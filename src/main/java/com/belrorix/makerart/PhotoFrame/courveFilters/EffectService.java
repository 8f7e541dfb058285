package com.belrorix.makerart.PhotoFrame.courveFilters;

import com.belrorix.makerart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The curve presets that ship with the app, as raw .acv files.
 */
public class EffectService {

    private static EffectService inst;

    public static EffectService getInst() {
        if (inst == null) {
            inst = new EffectService();
        }
        return inst;
    }

    /**
     * The presets in strip order. The first is the unchanged (identity) curve, which the strip
     * shows as selected at the start.
     */
    public List<FilterEffect> getLocalFilters() {
        List<FilterEffect> filters = new ArrayList<FilterEffect>();
        filters.add(new FilterEffect("Original", R.raw.curve_original));
        filters.add(new FilterEffect("Bright", R.raw.curve_bright));
        filters.add(new FilterEffect("Contrast", R.raw.curve_contrast));
        filters.add(new FilterEffect("Warm", R.raw.curve_warm));
        filters.add(new FilterEffect("Cool", R.raw.curve_cool));
        filters.add(new FilterEffect("Fade", R.raw.curve_fade));
        return filters;
    }
}
