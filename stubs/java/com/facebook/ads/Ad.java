package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad: no ad service here. Only the placement id the
 * callers compare in their error callbacks.
 */
public interface Ad {

    String getPlacementId();
}
