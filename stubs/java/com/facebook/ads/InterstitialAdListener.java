package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's InterstitialAdListener: no ad service here, so nothing
 * calls these.
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
