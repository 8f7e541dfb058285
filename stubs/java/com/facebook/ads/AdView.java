package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's AdView: no ad service here; loadAd() sends nothing and
 * calls no listener back. It is a plain empty view, so it can still be added to a layout.
 */
public class AdView extends View implements Ad {

    private String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    // Kept nowhere: nothing is ever loaded, so the listener is never called.
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd() {
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
