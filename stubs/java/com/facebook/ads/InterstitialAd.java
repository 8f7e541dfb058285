package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd: no ad service here; loadAd() sends
 * nothing and calls no listener back, and show() does nothing.
 */
public class InterstitialAd implements Ad {

    private String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    // Kept nowhere: nothing is ever loaded, so the listener is never called.
    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public void show() {
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
