/*
 * Loads interstitial ads through whichever of AdMob, Facebook Audience Network or Unity Ads
 * matches the configured network name, and shows them either as soon as they load or on demand. It
 * also keeps per-day counters of shows ("parcel") and clicks ("giants") in the "assists" shared
 * preferences. init must run once to read the three network names, the request code and other
 * strings from those preferences, and setNetwork must run before any load, show or readiness
 * check. loadAdWithExtra feeds the auto-show path through showLoadedAd, while loadAdWithClickTag
 * preloads a separate set of ad objects that isAdReady polls and showAd later displays. Both show
 * paths can first open the jaguar activity and then finish in showPendingAd, either directly or
 * through handleActivityResult.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Loads and shows interstitial ads from AdMob, Facebook or Unity.
 * Updates parcel and giants counters.
 */
public class AdHelper {
    /**
     * Lowercased name set by setNetwork; every load, show, readiness and destroy branch compares
     * it with equals against the three names init read from preferences.
     */
    private static String network;
    private static Context context;
    /**
     * Application context of the activity last passed to showAd; showAd's jaguar intent and the
     * toasts in showAd and showPendingAd use it.
     */
    private static Context appContext;
    /**
     * Reassigned to the caller's "assists" preferences at the start of most methods; listeners and
     * showPendingAd read whatever the most recent call stored here.
     */
    private static SharedPreferences prefs;
    /**
     * Created by loadAdWithExtra and shown by the auto-show path when autoShow is true.
     */
    private static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Created by loadAdWithClickTag; isAdReady polls it and showPendingAd shows it when autoShow
     * is false.
     */
    private static InterstitialAd fbInterstitial;
    /**
     * Created by loadAdWithExtra; its onAdLoaded triggers showLoadedAd only while this field is
     * non-null.
     */
    private static InterstitialAd fbInterstitialAlt;
    /**
     * Game and placement ids split from loadAdWithClickTag's "gameId#placementId" argument; both
     * stay empty when the split does not give exactly two parts.
     */
    public static String sharedUnityGameId = "";
    public static String sharedUnityPlacementId = "";
    /**
     * Ids split from loadAdWithExtra's placement argument; isAdReady resets both to empty when the
     * Unity network is active.
     */
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    /**
     * Created by loadAdWithClickTag; isAdReady checks isLoaded on it and showPendingAd shows it
     * when autoShow is false.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitialShared;
    private static AdRequest adRequest;
    /**
     * Activity of the most recent load call; isAdReady and showAd only proceed when the caller's
     * activity has the same local class name, and listeners and showPendingAd show ads on it.
     */
    private static Activity currentActivity;
    private static Activity lastActivity;
    /**
     * Read by loadAdWithExtra's listeners at click time, so the counted key uses the tag of the
     * latest loadAdWithExtra call, not necessarily the one that loaded the clicked ad.
     */
    public static String clickTag;
    public static String lastClickTag;
    private static String emptyString;
    private static String errorSuffix;
    /**
     * The three network names are read by init; facebookNetwork also serves as the marker that
     * init has already run.
     */
    private static String unityNetwork;
    private static String facebookNetwork;
    private static String adMobNetwork;
    /**
     * Reset to zero by init and incremented by both load methods; isAdReady reports false while it
     * is zero.
     */
    private static int loadCount;
    private static String numericDefault;
    /**
     * Request code for starting jaguar; handleActivityResult ignores results that carry any other
     * code.
     */
    private static int requestCode;
    /**
     * Selects which ad set showPendingAd shows: true after showLoadedAd (the loadAdWithExtra
     * objects), false after showAd (the loadAdWithClickTag objects).
     */
    private static boolean autoShow;
    /**
     * Stripped from dates together with emptyString; both are set only by init, so the daily-key
     * methods throw NullPointerException from String.replace if init has not run.
     */
    private static String dateSeparatorHolder;
    public static String placementName;
    /**
     * Read by loadAdWithClickTag's listeners when they count a click.
     */
    public static String sharedClickTag;

    /**
     * Sets ad network
     * @param networkName Target ad network
     */
    public static void setNetwork(String networkName) {
        // A null argument throws NullPointerException here; until this runs, the network
        // comparisons in the load and show methods throw and end up in their catch blocks.
        network = networkName.toLowerCase();
    }

    /**
     * Prepares shared preferences
     * @param aContext Activity to hold context data
     */
    public static void init(Activity aContext) {
        // facebookNetwork is null only before this block runs, so the block runs once per process;
        // a missing "acres" entry still yields a non-null empty string and keeps later calls from
        // re-reading.
        if (facebookNetwork==null) {
            prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("dealing", emptyString);
            numericDefault = prefs.getString("kanad", emptyString);
            facebookNetwork = prefs.getString("acres", emptyString);
            adMobNetwork = prefs.getString("hank", emptyString);
            unityNetwork = prefs.getString("worries", emptyString);
            // Uses the "jagadev" entry, or the "kanad" string when that entry is absent; parseInt
            // throws NumberFormatException, which reaches the caller, if the chosen string is not
            // an integer.
            requestCode = Integer.parseInt(prefs.getString("jagadev", numericDefault));
            // java.sql.Date.toString gives the yyyy-mm-dd form, so removing this separator turns
            // each day into an eight-digit key fragment.
            dateSeparatorHolder = "-";
        }
    }

    /**
     * Gets today's count of shown ads ("parcel") saved for the given suffix
     * @param aContext Context that holds the shared preference key-values.
     * @param anSuffix Placement suffix
     * @return Number of ads shown
     */
    public static long getShownCount(Activity aContext, String anSuffix) {
        // Builds "parcel" + eight-digit date + suffix, the same key that showAd and showLoadedAd
        // increment; a new day gives a new key, so the first read each day returns 0.
        String aKey = "parcel"+ new Date(System.currentTimeMillis()).toString().replace(dateSeparatorHolder,emptyString)+anSuffix;
        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        return prefs.getLong(aKey, 0);
    }

    /**
     * Gets today's count of ad clicks ("giants") saved for the given suffix
     * @param aContext Context that holds the shared preference key-values.
     * @param anSuffix Placement suffix
     * @return Number of ad clicks
     */
    public static long getClickCount(Activity aContext, String anSuffix) {
        // Same daily key scheme as getShownCount with the "giants" prefix; init must run first
        // here too.
        String aKey = "giants"+ new Date(System.currentTimeMillis()).toString().replace(dateSeparatorHolder,emptyString)+anSuffix;
        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        return prefs.getLong(aKey, 0);
    }

    /**
     * Counts one more call under "stout"+aPrefKey and returns true once the count passes aMinShow,
     * then on every aCadence-th call after that, while the shown count under "exile"+aPrefKey is
     * below aDailyCap. For example, with aMinShow 2 and aCadence 3, counts 3, 6 and 9 give periods
     * 0, 3 and 6, so those calls return true, and counts 4 and 5 return false. Unboxing a null
     * argument throws NullPointerException, and an aCadence of zero throws ArithmeticException.
     */
    public static Boolean shouldShowInterstitial(Activity aContext, String aPrefKey, Long aMinShow, Long aCadence, Long aDailyCap) {
        Boolean aResult;

        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        SharedPreferences.Editor preferences = prefs.edit();
        String aCounterKey = "stout"+aPrefKey;
        // Incremented and written on every call, whether or not the result is true.
        Long aCounter = prefs.getLong(aCounterKey,0)+1;
        preferences.putLong(aCounterKey, aCounter);
        preferences.apply();

        // How many have been shown
        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        Long aShownToday = prefs.getLong("exile"+aPrefKey,0);
        // Subtracting one more than aMinShow makes the first count above aMinShow give period 0,
        // so that call is eligible.
        Long aCalculatedPeriod = aCounter-aMinShow-1;
        aResult = (aCounter>aMinShow && (aCalculatedPeriod%aCadence)==0 && aShownToday<aDailyCap);

        return aResult;
    }

    /**
     * Loads ad and shows it once loaded, sets click tag
     * @param aPlacement Placement ID
     * @param aContext Current Activity
     * @param anExtraScreenData Value passed to the screen shown before the ad, 0 shows the ad directly
     * @param aClickTag Specific tag for this impression
     */
    public static void loadAdWithExtra(final String aPlacement, final Activity aContext, final Long anExtraScreenData, final String aClickTag) {
        // Set before the try so the catch block can still read the "awake" flag.
        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        try {
            // The activity, context and tags are stored statically, so a later load call replaces
            // what these listeners read.
            currentActivity = aContext;
            context = aContext;
            clickTag = aClickTag;
            lastClickTag = aClickTag;
            // Counted even when the network matches nothing or the load later fails.
            loadCount++;
            if (network.equals(adMobNetwork)) {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(aContext);
                adMobInterstitial.setAdUnitId(aPlacement);
                adRequest = new AdRequest.Builder().build();
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Shows on the static currentActivity, which a later load call may have
                        // changed, and passes the captured aClickTag as the placement suffix.
                        if (adMobInterstitial!=null)
                            showLoadedAd(currentActivity, anExtraScreenData, aClickTag);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                        System.out.println(errorCode + errorSuffix);
                        // The "awake" preference gates every on-screen error toast in this class;
                        // the console line is printed either way.
                        if (prefs.getBoolean("awake",false))
                            Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onAdOpened() {
                        // Ad opened.
                    }
                    @Override
                    public void onAdLeftApplication() {
                        // Ad left application.
                        SharedPreferences.Editor appPreferences = prefs.edit();
                        String aKey;
                        String aYmd = new Date(System.currentTimeMillis()).toString();
                        // Two click counters go up: one under the current clickTag, one under the
                        // suffix stored in "moldova"; both use the same daily key scheme as
                        // getClickCount.
                        aKey = "giants"+aYmd.replace(dateSeparatorHolder,emptyString)+clickTag;
                        appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
                        aKey = "giants"+aYmd.replace(dateSeparatorHolder,emptyString)+prefs.getString("moldova", emptyString);
                        appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
                        appPreferences.apply();
                        // Reloads preferences from the last loading activity after the write.
                        prefs = currentActivity.getSharedPreferences("assists",Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onAdClosed() {
                        // Ad closed.
                    }
                });
                adMobInterstitial.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)){
                // Each call replaces the previous auto-show Facebook interstitial without
                // destroying it here.
                fbInterstitialAlt = new com.facebook.ads.InterstitialAd(aContext, aPlacement);
                InterstitialAdListener aAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Called when the interstitial is displayed.
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Called when the ad closes.
                    }
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("awake",false))
                            Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Loading triggers the immediate show, as with the AdMob branch.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed.
                        if (fbInterstitialAlt!=null)
                            showLoadedAd(currentActivity, anExtraScreenData, aClickTag);
                    }
                    // Counts a click under clickTag and under the "moldova" suffix, the same as
                    // AdMob's onAdLeftApplication.
                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor appPreferences = prefs.edit();
                        String aKey;
                        String aYmd = new Date(System.currentTimeMillis()).toString();
                        aKey = "giants"+aYmd.replace(dateSeparatorHolder,emptyString)+clickTag;
                        appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
                        aKey = "giants"+aYmd.replace(dateSeparatorHolder,emptyString)+prefs.getString("moldova", emptyString);
                        appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
                        appPreferences.apply();
                        prefs = currentActivity.getSharedPreferences("assists",Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };
                fbInterstitialAlt.setAdListener(aAdListener);
                fbInterstitialAlt.loadAd();

            } else if (network.equals(unityNetwork)) {

                // A placement such as "game#slot" splits into two parts and proceeds; "game" or
                // "a#b#c" falls to the else branch, which toasts the "chemmal" string when "awake"
                // is set.
                String[] aSplit = aPlacement.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if (aSplit.length==2) {
                    unityGameId = aSplit[0];
                    unityPlacementId = aSplit[1];
                    // When the placement is already ready, no listener is registered and this call
                    // shows nothing.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        // The "awake" flag is also passed as the SDK's test-mode argument.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            // Shows only when the ready placement equals unityPlacementId as it
                            // stands at callback time.
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // Shows the ad as soon as its placement is ready
                                if (placementId.equals(unityPlacementId))
                                    showLoadedAd(currentActivity, anExtraScreenData, aClickTag);
                            }
                    
                            @Override
                            public void onUnityAdsStart(String placementId) {}
                    
                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both add to the daily "giants" counters for
                                // clickTag and the "moldova" suffix; SKIPPED changes nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor appPreferences = prefs.edit();
                                    String aKey;
                                    String aYmd = new Date(System.currentTimeMillis()).toString();
                                    aKey = "giants" + aYmd.replace(dateSeparatorHolder, emptyString) + clickTag;
                                    appPreferences.putLong(aKey, prefs.getLong(aKey, 0) + 1);
                                    aKey = "giants" + aYmd.replace(dateSeparatorHolder, emptyString) + prefs.getString("moldova", emptyString);
                                    appPreferences.putLong(aKey, prefs.getLong(aKey, 0) + 1);
                                    appPreferences.apply();
                                    prefs = currentActivity.getSharedPreferences("assists", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {} else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor appPreferences = prefs.edit();
                                    String aKey;
                                    String aYmd = new Date(System.currentTimeMillis()).toString();
                                    aKey = "giants" + aYmd.replace(dateSeparatorHolder, emptyString) + clickTag;
                                    appPreferences.putLong(aKey, prefs.getLong(aKey, 0) + 1);
                                    aKey = "giants" + aYmd.replace(dateSeparatorHolder, emptyString) + prefs.getString("moldova", emptyString);
                                    appPreferences.putLong(aKey, prefs.getLong(aKey, 0) + 1);
                                    appPreferences.apply();
                                    prefs = currentActivity.getSharedPreferences("assists", Context.MODE_PRIVATE);
                                }
                            }
                    
                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                // Printed to the console, then toasted only when "awake" is set.
                                System.out.println(message);
                                if (prefs.getBoolean("awake",false))
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        }, prefs.getBoolean("awake",false));
                    } }
                else { if (prefs.getBoolean("awake",false))
                    Toast.makeText(context, prefs.getString("chemmal", emptyString), Toast.LENGTH_LONG).show(); } }
        } catch (Exception e) {
            // Any exception thrown in the branches above, including a NullPointerException from an
            // unset network, ends here and is not rethrown.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("awake",false))
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads ad without showing it, sets click tag
     * @param aPlacement Placement ID
     * @param aContext Current Activity
     * @param aClickTag Specific tag for this impression
     */
    public static void loadAdWithClickTag(final String aPlacement, final Activity aContext, final String aClickTag) {
        // Set before the try so the catch block can read the "awake" flag.
        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        try {
            currentActivity = aContext;
            context = aContext;
            // Stored for this path's listeners; loadAdWithExtra's clickTag is left untouched.
            sharedClickTag = aClickTag;
            lastClickTag = aClickTag;
            // Makes isAdReady able to return true from now on.
            loadCount++;
            // This path only preloads; nothing here shows the ad, which waits for showAd and then
            // showPendingAd.
            if (network.equals(adMobNetwork)) {
                adMobInterstitialShared = new com.google.android.gms.ads.InterstitialAd(aContext);
                adMobInterstitialShared.setAdUnitId(aPlacement);
                adRequest = new AdRequest.Builder().build();
                adMobInterstitialShared.setAdListener(new AdListener() {
                    // Nothing happens on load; isAdReady polls isLoaded instead.
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.e("vases",errorCode + errorSuffix);
                        if (prefs.getBoolean("awake",false))
                            Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is about to be displayed.
                    }
                    @Override
                    public void onAdLeftApplication() {
                        // Ad left application.
                        SharedPreferences.Editor appPreferences = prefs.edit();
                        String aKey;
                        String aYmd = new Date(System.currentTimeMillis()).toString();
                        // Same double click count as the auto-show path, but keyed by
                        // sharedClickTag.
                        aKey = "giants"+aYmd.replace(dateSeparatorHolder,emptyString)+sharedClickTag;
                        appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
                        aKey = "giants"+aYmd.replace(dateSeparatorHolder,emptyString)+prefs.getString("moldova", emptyString);
                        appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
                        appPreferences.apply();
                        prefs = currentActivity.getSharedPreferences("assists",Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                    }
                });
                adMobInterstitialShared.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)){
                // Replaces the preloaded Facebook interstitial; destroyAds is what calls destroy
                // on it.
                fbInterstitial = new com.facebook.ads.InterstitialAd(aContext, aPlacement);
                InterstitialAdListener aAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Called when the interstitial is displayed.
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Called when the ad closes.
                    }
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Error callback
                        Log.e("vases", adError.getErrorMessage()+errorSuffix);
                        if (prefs.getBoolean("awake",false))
                            Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Left empty because readiness is read through isAdLoaded in isAdReady.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed.
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor appPreferences = prefs.edit();
                        String aKey;
                        String aYmd = new Date(System.currentTimeMillis()).toString();
                        // Click counted under sharedClickTag and again under the "moldova" suffix.
                        aKey = "giants"+aYmd.replace(dateSeparatorHolder,emptyString)+sharedClickTag;
                        appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
                        aKey = "giants"+aYmd.replace(dateSeparatorHolder,emptyString)+prefs.getString("moldova", emptyString);
                        appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
                        appPreferences.apply();
                        prefs = currentActivity.getSharedPreferences("assists",Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };
                fbInterstitial.setAdListener(aAdListener);
                fbInterstitial.loadAd();
            } else if (network.equals(unityNetwork)) {

                // Same "gameId#placementId" split as loadAdWithExtra, but into the shared id
                // fields.
                String[] aSplit = aPlacement.split("#");
                sharedUnityGameId = "";
                sharedUnityPlacementId = "";
                if (aSplit.length==2) {
                    sharedUnityGameId = aSplit[0];
                    sharedUnityPlacementId = aSplit[1];
                    // An already ready placement skips initialization; isAdReady still reports it
                    // through UnityAds.isReady.
                    if (!UnityAds.isReady(sharedUnityPlacementId)) {
                        UnityAds.initialize(currentActivity, sharedUnityGameId, new IUnityAdsListener() {
                            // No auto-show here; the placement waits for showPendingAd.
                            @Override
                            public void onUnityAdsReady(String placementId) {}
                    
                            @Override
                            public void onUnityAdsStart(String placementId) {}
                    
                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both increase the "giants" counters for
                                // sharedClickTag and the "moldova" suffix; SKIPPED does nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor appPreferences = prefs.edit();
                                    String aKey;
                                    String aYmd = new Date(System.currentTimeMillis()).toString();
                                    aKey = "giants" + aYmd.replace(dateSeparatorHolder, emptyString) + sharedClickTag;
                                    appPreferences.putLong(aKey, prefs.getLong(aKey, 0) + 1);
                                    aKey = "giants" + aYmd.replace(dateSeparatorHolder, emptyString) + prefs.getString("moldova", emptyString);
                                    appPreferences.putLong(aKey, prefs.getLong(aKey, 0) + 1);
                                    appPreferences.apply();
                                    prefs = currentActivity.getSharedPreferences("assists", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {} else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor appPreferences = prefs.edit();
                                    String aKey;
                                    String aYmd = new Date(System.currentTimeMillis()).toString();
                                    aKey = "giants" + aYmd.replace(dateSeparatorHolder, emptyString) + sharedClickTag;
                                    appPreferences.putLong(aKey, prefs.getLong(aKey, 0) + 1);
                                    aKey = "giants" + aYmd.replace(dateSeparatorHolder, emptyString) + prefs.getString("moldova", emptyString);
                                    appPreferences.putLong(aKey, prefs.getLong(aKey, 0) + 1);
                                    appPreferences.apply();
                                    prefs = currentActivity.getSharedPreferences("assists", Context.MODE_PRIVATE);
                                }
                            }
                    
                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("awake",false))
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        }, prefs.getBoolean("awake",false));
                    } }
            } else if (prefs.getBoolean("awake",false))
                Toast.makeText(context, context.getSharedPreferences("assists",Context.MODE_PRIVATE).getString("chemmal", emptyString), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // Logged twice, to the console and under the "vases" tag.
            Log.e("vases", e.getMessage()+errorSuffix);
            if (prefs.getBoolean("awake",false))
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gets result if ad is loaded.
     * @param aContext Current Activity
     * @return Ad load state
     */
    public static boolean isAdReady(Activity aContext) {
        // False until some load call has stored an activity.
        if (currentActivity==null)
            return false;

        if (aContext==null)
            return false;

        boolean result = false;
        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        // Readiness only counts for the activity class that made the last load; any other class
        // gets false.
        if (!currentActivity.getLocalClassName().equals(aContext.getLocalClassName()))
            return false;

        try {
            // False when no load has been made since init.
            if (loadCount==0) return false;
            if (network.equals(adMobNetwork)) {
                // Only the objects preloaded by loadAdWithClickTag are checked, never the
                // auto-show ones.
                if (adMobInterstitialShared==null) return false;
                result = adMobInterstitialShared.isLoaded();
            }
            else if (network.equals(facebookNetwork)) {
                if (fbInterstitial==null) return false;
                result = fbInterstitial.isAdLoaded();
            }
            else if (network.equals(unityNetwork)) {
                // Clears the auto-show Unity ids as a side effect of checking readiness.
                unityGameId = "";
                unityPlacementId = "";
                // An empty shared id from a malformed placement is passed to the SDK as is.
                result = UnityAds.isReady(sharedUnityPlacementId);
            } else {
                // No network matched, so readiness is false and the "chemmal" string may be
                // toasted.
                if (prefs.getBoolean("awake",false))
                    Toast.makeText(aContext, prefs.getString("chemmal", emptyString), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            Log.e("vases", e.getMessage()+errorSuffix);
            if (prefs.getBoolean("awake",false))
                Toast.makeText(aContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return result;
    }

    /**
     * Updates parcel counters and shows the ad, first opening the jaguar screen if extra data is given
     * @param aContext Current Activity
     * @param anExtraScreenData Value passed to the screen shown before the ad, 0 shows the ad directly
     * @param aPlacementSuffix Specific tag for this placement
     */
    public static void showAd(Activity aContext, long anExtraScreenData, String aPlacementSuffix) {
        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        // Makes showPendingAd pick the objects loaded by loadAdWithClickTag.
        autoShow = false;

        try {
            lastActivity = aContext;
            appContext = aContext.getApplicationContext();

            // Throws NullPointerException, caught below, if no load has run; a different activity
            // class gets the "bait" toast and no counting or show.
            if (!currentActivity.getLocalClassName().equals(lastActivity.getLocalClassName())) {
                if (prefs.getBoolean("awake",false))
                    Toast.makeText(appContext, prefs.getString("bait", emptyString), Toast.LENGTH_LONG).show();
                return;
            }
            // The suffix is stored before counting, so it changes even if a later step throws.
            placementName = aPlacementSuffix;

            // Both daily "parcel" counters are increased before any show, so a show that jaguar
            // later stops is still counted.
            SharedPreferences.Editor appPreferences = prefs.edit();
            String aKey;
            String aYmd = new Date(System.currentTimeMillis()).toString();
            aKey = "parcel"+aYmd.replace(dateSeparatorHolder,emptyString)+aPlacementSuffix;
            appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
            aKey = "parcel"+aYmd.replace(dateSeparatorHolder,emptyString)+prefs.getString("moldova", emptyString);
            appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
            appPreferences.apply();
            prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);

            // For example, 0 shows the ad right away, while 5 opens jaguar with "corona" set to 5
            // and the stored "magazine" string.
            if (anExtraScreenData !=0) {
                Intent aPopup = new Intent(appContext, jaguar.class);
                aPopup.putExtra("corona", anExtraScreenData);
                aPopup.putExtra("magazine", prefs.getString("magazine", emptyString));
                // The show then waits for handleActivityResult to be called with this request code
                // and RESULT_OK.
                lastActivity.startActivityForResult(aPopup, requestCode);
            } else {
                showPendingAd();
            }
        } catch (Exception e) {
            Log.e("vases", e.getMessage()+errorSuffix);
            if (prefs.getBoolean("awake",false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the just loaded ad, updates parcel counters, first opening the jaguar screen if extra data is given
     * @param aContext Current Activity
     * @param anExtraScreenData Value passed to the screen shown before the ad, 0 shows the ad directly
     * @param aPlacementSuffix Specific tag for this placement
     */
    public static void showLoadedAd(Activity aContext, long anExtraScreenData, String aPlacementSuffix) {
        prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);
        // Makes showPendingAd pick the objects loaded by loadAdWithExtra.
        autoShow = true;

        try {
            // Unlike showAd, there is no activity-class check, because this runs from the load
            // listeners.
            placementName = aPlacementSuffix;

            // Counts under the suffix and under the "moldova" key, using the same daily scheme as
            // showAd.
            SharedPreferences.Editor appPreferences = prefs.edit();
            String aKey;
            String aYmd = new Date(System.currentTimeMillis()).toString();
            aKey = "parcel"+aYmd.replace(dateSeparatorHolder,emptyString)+aPlacementSuffix;
            appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
            aKey = "parcel"+aYmd.replace(dateSeparatorHolder,emptyString)+prefs.getString("moldova", emptyString);
            appPreferences.putLong(aKey, prefs.getLong(aKey,0)+1);
            appPreferences.apply();
            prefs = aContext.getSharedPreferences("assists",Context.MODE_PRIVATE);

            if (anExtraScreenData !=0) {
                SharedPreferences.Editor preferences = prefs.edit();
                // Copies the "latinas" string into "sharang"; showPendingAd later writes the
                // "gadin" value over it when the ad is shown.
                preferences.putString("sharang", prefs.getString("latinas", emptyString)).apply();

                Intent aPopup = new Intent(context, jaguar.class);
                aPopup.putExtra("corona", anExtraScreenData);
                aPopup.putExtra("magazine", prefs.getString("magazine", emptyString));
                // Started from the last loading activity, not from aContext; the show resumes
                // through handleActivityResult.
                currentActivity.startActivityForResult(aPopup, requestCode);
            } else {
                showPendingAd();
            }
            
        } catch (Exception e) {
            // Unlike the other catch blocks, nothing is logged, only toasted when "awake" is set.
            if (prefs.getBoolean("awake",false))
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Frees resources
     * @param aContext Current Activity
     */
    public static void destroyAds(Activity aContext) {
        try {
            // Nothing happens when setNetwork has never run.
            if (network!=null) {
                if (network.equals(adMobNetwork)) {
                    if (adMobInterstitialShared != null) {
                        // AdMob objects are released by dropping both references.
                        adMobInterstitialShared = null;
                    }
                    if (adMobInterstitial != null) {
                        adMobInterstitial = null;
                    }
                } else if (network.equals(facebookNetwork)) {
                    // Facebook objects are destroyed through the SDK, but both fields keep their
                    // references.
                    if (fbInterstitial != null) fbInterstitial.destroy();
                    if (fbInterstitialAlt != null) fbInterstitialAlt.destroy();
                } else if (network.equals(unityNetwork)) {
                } else {
                    if (prefs.getBoolean("awake",false))
                        Toast.makeText(aContext, prefs.getString("chemmal", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("vases", e.getMessage());
            if (prefs.getBoolean("awake",false))
                Toast.makeText(aContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows ad after Intent return
     * @param requestCode Given number to distinguish intents
     * @param resultCode Given status code form user actions
     * @param data Returned data from user action
     */
    static void  handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with any result code other than RESULT_OK, leave
        // the pending ad unshown.
        if (requestCode == AdHelper.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showPendingAd();
            }
        }
    }

    /**
     * Shows the loaded ad of the current network
     */
    static void showPendingAd() {
        try {
            // Whatever "gadin" holds is copied into "sharang" right before each show below; this
            // relies on prefs having been set by an earlier call.
            String aLastPlacement = prefs.getString("gadin", emptyString);

            if (network.equals(adMobNetwork)) {
                // Reuses the autoShow flag from the last showAd or showLoadedAd call to choose the
                // ad object.
                if (autoShow) {
                    // A null object means nothing is shown and no message appears.
                    if (adMobInterstitial!=null) {
                        prefs.edit().putString("sharang", aLastPlacement).apply();
                        adMobInterstitial.show();
                    }
                } else {
                    if (adMobInterstitialShared!=null) {
                        prefs.edit().putString("sharang", aLastPlacement).apply();
                        adMobInterstitialShared.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if (autoShow) {
                    if (fbInterstitialAlt!=null) {
                        prefs.edit().putString("sharang", aLastPlacement).apply();
                        fbInterstitialAlt.show();
                    }
                } else {
                    if (fbInterstitial!=null) {
                        prefs.edit().putString("sharang", aLastPlacement).apply();
                        fbInterstitial.show();
                    }
                }
            } else if (network.equals(unityNetwork)) {
                // Unity has no null or readiness check; it shows on currentActivity with whichever
                // placement id is currently stored.
                if (autoShow) {
                    prefs.edit().putString("sharang", aLastPlacement).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("sharang", aLastPlacement).apply();
                    UnityAds.show(currentActivity, sharedUnityPlacementId);
                } } else {
                // Reached only for a network name none of the three matches.
                if (prefs.getBoolean("awake",false))
                    Toast.makeText(appContext, prefs.getString("chemmal", emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Exceptions from any show call are logged under "vases" and not rethrown.
            Log.e("vases", e.getMessage());
            if (prefs.getBoolean("awake",false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
