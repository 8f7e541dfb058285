package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSettings: no ad service here; addTestDevice does nothing.
 */
public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
