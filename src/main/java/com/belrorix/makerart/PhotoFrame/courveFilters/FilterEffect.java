package com.belrorix.makerart.PhotoFrame.courveFilters;

/**
 * One curve preset: the name shown under its thumbnail and the raw resource id of its
 * Photoshop curve file (.acv).
 */
public class FilterEffect {

    private String name;
    private int filterfileRaw;

    public FilterEffect(String name, int filterfileRaw) {
        this.name = name;
        this.filterfileRaw = filterfileRaw;
    }

    public String getName() {
        return name;
    }

    public int getFilterfileRaw() {
        return filterfileRaw;
    }
}
