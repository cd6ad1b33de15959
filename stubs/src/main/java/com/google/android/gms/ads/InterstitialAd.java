package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's InterstitialAd (the ad service is not rebuilt here). It acts as a
 * network that always fills: a load with a non-empty ad unit id is loaded at once, one with an
 * empty id fails; show of a loaded ad opens it. Clicks come from a person, through the listener.
 */
public class InterstitialAd {
    private String adUnitId = "";
    private AdListener listener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(1); // invalid request
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) listener.onAdOpened();
    }
}
