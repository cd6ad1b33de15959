package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for the Unity Ads SDK's UnityAds (the ad service is not rebuilt here). It acts as a
 * network that always fills: after initialize with a non-empty game id every non-empty placement is
 * ready, and the listener hears that of the placement last asked about; show of a ready placement
 * starts and completes a play, of one not ready it tells an error.
 */
public class UnityAds {
    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { SHOW_ERROR }

    private static boolean initialized;
    private static IUnityAdsListener listener;
    private static String lastAsked = "";

    public static boolean isReady(String placementId) {
        lastAsked = placementId;
        return initialized && !placementId.isEmpty();
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener aListener, boolean testMode) {
        listener = aListener;
        initialized = !gameId.isEmpty();
        if (initialized && !lastAsked.isEmpty()) listener.onUnityAdsReady(lastAsked);
    }

    public static void show(Activity activity, String placementId) {
        if (listener == null) return;
        if (initialized && !placementId.isEmpty()) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        } else {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placementId);
        }
    }
}
