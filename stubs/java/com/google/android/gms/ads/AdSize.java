package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize: only the banner size the callers name.
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
