package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError: no ad service here, so no error is ever made;
 * the callers only name the type in their listeners.
 */
public class AdError {
}
