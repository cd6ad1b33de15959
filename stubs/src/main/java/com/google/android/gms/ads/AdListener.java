package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdListener (the ad service is not rebuilt here): the callbacks an
 * InterstitialAd tells; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
