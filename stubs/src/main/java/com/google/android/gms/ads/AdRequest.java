package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest (the ad service is not rebuilt here): an empty request
 * made by its Builder.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
