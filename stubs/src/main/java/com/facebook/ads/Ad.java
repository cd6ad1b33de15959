package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad (the ad service is not rebuilt here).
 */
public interface Ad {
}
