package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' AdView: no ad service here; loadAd() sends nothing and calls no
 * listener back. It is a plain empty view, so it can still be added to a layout.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    // Kept nowhere: nothing is ever loaded, so the listener is never called.
    public void setAdListener(AdListener adListener) {
    }
}
