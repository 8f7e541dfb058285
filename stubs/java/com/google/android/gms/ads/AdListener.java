package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: no ad service here, so nothing calls these. Empty
 * methods that the callers override.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
