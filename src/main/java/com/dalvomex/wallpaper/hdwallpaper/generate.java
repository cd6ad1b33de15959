/*
 * Shows a rating and exit screen whose texts, markers and counters come from the "assists"
 * preferences and whose rules come from the "surrounds" JSON. onCreate can load an ad for
 * rateScreenAdTag, or show a rating prompt when no ad has been shown for allAdsTag, the store has
 * not been visited and fewer than 5 rate-only prompts have appeared; it then tests a preload for
 * rateScreenPreloadTag. Screens coordinate through the "sharang" key: jaguar, chanakya and
 * RateListener write markers into it, and onResume here finishes the screen unless the marker is
 * one it accepts. Three button listeners close the screen, open the store, a members link or
 * chanakya, or show a ready ad.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class generate extends Activity {
    /**
     * Counts onResume calls since onCreate; the first one comes from the launch itself, so only
     * later returns run the "sharang" check.
     */
    long                resumeCount;
    Button              rateButton;
    Button              exitWithAdButton;
    long           launches;
    long           savesTotal;
    /**
     * Loaded from "heights"; raised together with it each time the rate-only layout is shown, and
     * RateListener requires it below 5.
     */
    long        rateOnlyShows;
    /**
     * setsTotal plus savesTotal above 15 is one of the two ways the rate-only layout is chosen.
     */
    long        setsTotal;
    /**
     * Loaded from "agenda" and raised in memory when RateListener opens the store, so a second tap
     * no longer takes the store path.
     */
    long        storeVisits;
    /**
     * savesThisLaunch plus setsThisLaunch is compared with teresa and with 1 in onCreate, and its
     * parity is tested in RateListener.
     */
    long           savesThisLaunch;
    long          setsThisLaunch;
    SharedPreferences.Editor editor;
    private InterstitialAd interstitialAd;

    int linkFlags;
    SharedPreferences preferences;

    String emptyValue;
    String storePackage;
    String rateScreenPreloadTag;
    String storeUriPrefix;
    /**
     * Compared with the parsed whilst value in the rateOnly test.
     */
    String emphasis;
    String linkFlagsDefault;
    String preAdMarker;
    String crunch;
    /**
     * devarpana lowercased must equal this alone, or equal butler with an even sum, for
     * RateListener to open the members link.
     */
    String dime;
    String purpose;
    String butler;
    String tiava;
    String membersUriPrefix;
    String databases;
    /**
     * Written to "sharang" just before the members link is opened.
     */
    String membersLinkMarker;
    String stevenson;
    /**
     * Accepted by onResume only when AdHelper.placementName also equals rateScreenAdTag.
     */
    String adShownMarker;
    String mediaType;
    String errorSuffix;
    String pathSeparator;
    /**
     * Default value of "sharang" while this screen is in front; onCreate, onDestroy and onResume
     * all write it back.
     */
    String rateScreenMarker;
    String rateScreenAdTag;
    /**
     * When AdHelper's shown count for this tag is nonzero, both the rating branch and
     * RateListener's store path are skipped.
     */
    String allAdsTag;
    String storeWebPrefix;


    RemoteConfig settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so that the onResume that follows creation counts as 1 and does not run the
        // finish check.
        resumeCount = 0;
        settings = new RemoteConfig();
        preferences = getSharedPreferences("assists", MODE_PRIVATE);
        rateScreenMarker = preferences.getString("abhivira", "");
        rateScreenAdTag = preferences.getString("timing", "");
        rateScreenPreloadTag = preferences.getString("kanak", "");
        preAdMarker = preferences.getString("latinas", "");
        adShownMarker = preferences.getString("gadin", "");
        membersLinkMarker = preferences.getString("limo", "");
        allAdsTag = preferences.getString("moldova", "");
        butler = preferences.getString("butler", "");
        dime = preferences.getString("dime", "");
        storePackage = preferences.getString("symbol", "");
        emptyValue = "";
        errorSuffix = preferences.getString("dealing", "");
        mediaType = preferences.getString("ribosomal", "");
        tiava = preferences.getString("tiava", "");
        purpose = preferences.getString("purpose", "");
        pathSeparator = preferences.getString("exchanged", "");
        crunch = preferences.getString("crunch", "");
        databases = preferences.getString("databases", "");
        storeUriPrefix = preferences.getString("bazaar", "");
        storeWebPrefix = preferences.getString("center", "");
        membersUriPrefix = preferences.getString("inherited", "");
        stevenson = preferences.getString("stevenson", "");
        linkFlagsDefault = preferences.getString("confused", "");
        emphasis = preferences.getString("emphasis", "");
        // Used as intent flags in RateListener. When "abdominal" is missing, the "confused" string
        // is parsed instead; parseInt throws NumberFormatException if the chosen string is not an
        // integer.
        linkFlags = Integer.parseInt(preferences.getString("abdominal" , linkFlagsDefault));
        // Seeding "sharang" with rateScreenMarker means a return with no other screen writing the
        // key keeps this screen open.
        getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", rateScreenMarker).apply();
        // This local shadows the field, so the later reassignment in the rating branch also
        // targets the local; the field keeps the empty RemoteConfig created above.
        RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
        // The counters are read once; only rateOnlyShows and storeVisits are updated in memory
        // afterwards, alongside their stored values.
        setsThisLaunch = preferences.getLong("butter" , 0);
        savesThisLaunch = preferences.getLong("drosophila" , 0);
        setsTotal = preferences.getLong("negligence" , 0);
        savesTotal = preferences.getLong("bitches" , 0);
        launches = preferences.getLong("beanie" , 0);
        storeVisits = preferences.getLong("agenda" , 0);
        rateOnlyShows = preferences.getLong("heights" , 0);
        // The layout must be set before any findViewById below, or the views come back null.
        setContentView(R.layout.manpower);
        rateButton = findViewById(R.id.corsair);
        rateButton.setText(preferences.getString("discretion", emptyValue));
        exitWithAdButton = findViewById(R.id.beverages);
        exitWithAdButton.setText(preferences.getString("mutations", emptyValue));
        // RateListener's settings field is parsed from "surrounds" at this construction, not at
        // each tap.
        rateButton.setOnClickListener(new RateListener(this));
        exitWithAdButton.setOnClickListener(new ExitWithAdListener(this));
        Button exitButton = findViewById(R.id.brandy);
        RatingBar ratingBar = findViewById(R.id.fifth);

        // Hidden by default; only the rating branch below makes it visible.
        ratingBar.setVisibility(View.GONE);
        exitButton.setOnClickListener(new ExitListener(this));
        if(settings.animated31 == null){
            settings.animated31 = emptyValue;
        }
        // init runs before the counters for rateScreenAdTag and allAdsTag are read.
        AdHelper.init(generate.this);
        AdRule openRule = new AdRule(settings.animated31);
        // Same five-part test as in chanakya, here for rateScreenAdTag and openRule.
        boolean adDue = (AdHelper.getShownCount(generate.this,rateScreenAdTag) < openRule.limit && AdHelper.getClickCount(generate.this,rateScreenAdTag) < openRule.id)
                && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false) &&
                AdHelper.shouldShowInterstitial(generate.this,rateScreenAdTag,openRule.minimum,openRule.divisor,openRule.cap));
        // Rating branch: getShownCount for allAdsTag is 0, the check above failed, the store has not been
        // opened through corsair (storeVisits 0), and rateOnlyShows is below 5.
        if(AdHelper.getShownCount(generate.this,allAdsTag) == 0 && !adDue && storeVisits < 1 && rateOnlyShows < 5){
            ((TextView) findViewById(R.id.elementary)).setText(preferences.getString("economics" , emptyValue));
            ratingBar.setVisibility(View.VISIBLE);
            // Reassigns the local parsed above, so animated32 is defaulted on this copy only for
            // the rest of onCreate.
            settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
            if(settings.animated32 == null){
                settings.animated32 = emptyValue;
            }
            // && binds tighter than ||. True when (boyd is false or allAdsTag's count is 0) and
            // setsThisLaunch+savesThisLaunch > teresa and whilst equals emphasis, or when setsTotal+savesTotal >
            // 15 and setsThisLaunch+savesThisLaunch > 1. Example: 10+6=16 > 15 and 1+1=2 > 1 gives true.
            boolean rateOnly = ((!preferences.getBoolean("boyd",false) || AdHelper.getShownCount(generate.this,allAdsTag) == 0) &&
                    (setsThisLaunch + savesThisLaunch > settings.teresa) && settings.whilst.equals(emphasis)) || ((setsTotal + savesTotal
                    > 15 && setsThisLaunch + savesThisLaunch > 1));
            // The exit-with-ad button is hidden, and the rate button is centred in place of its
            // right-aligned position.
            if(rateOnly){
                exitWithAdButton.setVisibility(View.GONE);
                Button centredButton = findViewById(R.id.corsair);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centredButton.getLayoutParams();
                // A value of 0 removes the right-align rule, so CENTER_IN_PARENT is not combined
                // with it.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                centredButton.setLayoutParams(layoutParams);
                editor = preferences.edit();
                // The stored and in-memory counts rise together; starting from 4, both become 5
                // and RateListener's store path is then closed.
                editor.putLong("heights", preferences.getLong("heights", 0) + 1).apply();
                preferences = getSharedPreferences("assists", MODE_PRIVATE);
                rateOnlyShows++;
            }
        }else{
            ((TextView) findViewById(R.id.elementary)).setText(preferences.getString("wahab" , emptyValue));
        }
        ((TextView) findViewById(R.id.kusumakar)).setText(preferences.getString("veera" , emptyValue));
        ((TextView) findViewById(R.id.mahadev)).setText(preferences.getString("enthusiasm" , emptyValue));
        // This load uses openRule from animated31 and runs after the rating branch, whichever way
        // that went.
        if(adDue){
            AdHelper.setNetwork(openRule.networkName);
            AdHelper.loadAdWithExtra(openRule.placement, generate.this, openRule.offset, rateScreenAdTag);
        }
        // When the rating branch did not run, animated32 has not been defaulted yet, so it is done
        // here before AdRule reads it.
        if(settings.animated32 == null){
            settings.animated32 = emptyValue;
        }
        AdRule preloadRule = new AdRule(settings.animated32);
        // Second test for rateScreenPreloadTag without shouldShowInterstitial; a pass calls loadAdWithClickTag instead of loadAdWithExtra.
        adDue = (AdHelper.getShownCount(generate.this,rateScreenPreloadTag) < preloadRule.limit && AdHelper.getClickCount(generate.this,rateScreenPreloadTag) < preloadRule.id)
                && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false));
        if(adDue){
            AdHelper.setNetwork(preloadRule.networkName);
            AdHelper.loadAdWithClickTag(preloadRule.placement, generate.this, rateScreenPreloadTag);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves "sharang" at rateScreenMarker, as onCreate does.
        getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", rateScreenMarker).apply();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A return from another screen makes this 2 or more, which runs the check below.
        resumeCount++;
        boolean stay = false;
        if(resumeCount > 1){
            if(resumeCount > 1){
                // Stays open only when "sharang" equals preAdMarker (written by jaguar), rateScreenMarker, or
                // adShownMarker while AdHelper.placementName equals rateScreenAdTag.
                if(getSharedPreferences("assists", MODE_PRIVATE).getString("sharang", "").equals(preAdMarker)){
                    stay = true;
                }else if(getSharedPreferences("assists", MODE_PRIVATE).getString("sharang", "").equals(adShownMarker)){
                    // An adShownMarker value keeps the screen only when the ad placement recorded
                    // by AdHelper is this screen's rateScreenAdTag.
                    if(AdHelper.placementName.equals(rateScreenAdTag)){
                        stay = true;
                    }
                }else if(getSharedPreferences("assists", MODE_PRIVATE).getString("sharang", "").equals(rateScreenMarker)){
                    stay = true;
                }
            }
            if(stay){
                // Re-parsed on every accepted return, so rule changes stored in "surrounds" since
                // onCreate take effect.
                RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
                if(settings.animated32 == null){
                    settings.animated32 = emptyValue;
                }
                AdRule preloadRule = new AdRule(settings.animated32);
                // The same preload test as the second one in onCreate, without
                // shouldShowInterstitial.
                boolean preloadDue = (AdHelper.getShownCount(generate.this,rateScreenPreloadTag) < preloadRule.limit && AdHelper.getClickCount(generate.this,rateScreenPreloadTag) < preloadRule.id)
                        && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false));
                if(preloadDue){
                    // When isAdReady is true, the ad path also needs sharedClickTag to differ from rateScreenPreloadTag
                    // and calls destroyAds first.
                    if(AdHelper.isAdReady(generate.this)){
                        // When AdHelper.sharedClickTag already equals rateScreenPreloadTag,
                        // nothing is destroyed or reloaded.
                        if(!AdHelper.sharedClickTag.equals(rateScreenPreloadTag)){
                            AdHelper.destroyAds(generate.this);
                            AdHelper.setNetwork(preloadRule.networkName);
                            AdHelper.loadAdWithClickTag(preloadRule.placement, generate.this, rateScreenPreloadTag);
                        }
                    }else{
                        AdHelper.setNetwork(preloadRule.networkName);
                        AdHelper.loadAdWithClickTag(preloadRule.placement, generate.this, rateScreenPreloadTag);
                    }
                }
            }
            // Either way "sharang" is reset to rateScreenMarker, so a later resume finishes only if
            // another screen stored a value matching none of the three.
            if(!stay){
                getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", rateScreenMarker).apply();
                finish();
            }else{
                getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", rateScreenMarker).apply();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in chanakya, results go only to AdHelper and super is not called.
        AdHelper.handleActivityResult(requestCode,resultCode,data);
    }

    /**
     * Closes the screen with no ad check.
     */
    class ExitListener implements View.OnClickListener {
        final generate activity;

        ExitListener(generate activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Opens the store on the first eligible tap; later taps open the members link or chanakya,
     * depending on devarpana.
     */
    class RateListener implements View.OnClickListener {
        RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
        final generate activity;

        RateListener(generate activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same limits as the rating branch except the ad test; with storeVisits 0 the first
            // tap opens the store, making it 1, so the next tap goes to the else branch.
            boolean canRate = AdHelper.getShownCount(activity,allAdsTag) == 0
                    && activity.storeVisits < 1 && activity.rateOnlyShows < 5;
            if(canRate){
                try {
                    openStorePage(
                            activity,
                            activity.getPackageName());
                    // storeVisits is raised only after openStorePage returns; if it throws, storeVisits is
                    // unchanged and the screen closes.
                    activity.editor = activity.preferences.edit();
                    // Every ad test in these screens requires "agenda" below 1, so after one store
                    // visit none of them loads or shows an ad.
                    activity.editor.putLong("agenda", 1 + activity.preferences.getLong("agenda", 0)).apply();
                    preferences = activity.getSharedPreferences("assists", MODE_PRIVATE);
                    activity.storeVisits++;
                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }
            }else{
                // Either an even setsThisLaunch+savesThisLaunch together with devarpana (lowercased) equal to
                // butler, or devarpana equal to dime. Example: 2+1=3 is odd, so only the dime
                // match counts.
                boolean openMembers = ((((activity.setsThisLaunch + activity.savesThisLaunch) % 2 == 0)) &&
                        settings.devarpana.toLowerCase().equals(butler)
                        || settings.devarpana.toLowerCase().equals(dime));
                if(openMembers){
                    // URI is membersUriPrefix plus the "members" value, and linkFlags parsed in
                    // onCreate are added as intent flags.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(membersUriPrefix + activity.preferences.getString("members", emptyValue)));
                    intent.addFlags(linkFlags);
                    try {
                        // Stored before leaving, so onResume on return keeps the screen only if
                        // membersLinkMarker equals one of its accepted values.
                        getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", membersLinkMarker).apply();
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        activity.finish();
                    }
                }else{
                    // chanakya then writes its own marker to "sharang", which onResume here
                    // compares on return.
                    Intent intent = new Intent(activity, chanakya.class);
                    activity.startActivity(intent);
                }

            }
        }
    }

    /**
     * Uses the full five-part test, including shouldShowInterstitial, for rateScreenPreloadTag.
     */
    class ExitWithAdListener implements View.OnClickListener {
        final generate activity;

        ExitWithAdListener(generate activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
            if(settings.animated32 == null){
                settings.animated32 = emptyValue;
            }
            AdRule preloadRule = new AdRule(settings.animated32);
            boolean adDue = (AdHelper.getShownCount(activity,rateScreenPreloadTag) < preloadRule.limit && AdHelper.getClickCount(activity,rateScreenPreloadTag) < preloadRule.id)
                    && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false) &&
                    AdHelper.shouldShowInterstitial(activity,rateScreenPreloadTag,preloadRule.minimum,preloadRule.divisor,preloadRule.cap));
            // The screen closes unless both adDue and isAdReady hold; only the showAd path
            // keeps it open.
            if(adDue){
                if(AdHelper.isAdReady(activity)){
                    // The ad is shown with the rule's offset, and this screen stays open behind
                    // it.
                    AdHelper.showAd(activity, preloadRule.offset, rateScreenPreloadTag);
                }else{
                    activity.finish();
                }
            }else{
                activity.finish();
            }
        }
    }

    /**
     * Same lookup as chanakya.openStorePage, with the three flags added one at a time.
     */
    public void openStorePage(Context ctx, String appPackageName) {
        // Unlike chanakya's version, the fallback start is not wrapped here, so an
        // ActivityNotFoundException reaches RateListener, which catches it and finishes the
        // screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUriPrefix + appPackageName));
        PackageManager pm = ctx.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        boolean found = false;
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                final ActivityInfo activity = info.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                ctx.startActivity(intent);
                found = true;
                break;
            }
        }
        if (!found) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeWebPrefix + appPackageName)));
        }
    }
}
