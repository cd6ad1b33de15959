/*
 * Shows a gallery of bundled wallpaper images and lets the user set the selected one as the system
 * wallpaper, share it through a FileProvider URI, or copy it to the Downloads folder and add it to
 * MediaStore. onCreate first decodes an XOR-encoded raw resource into "key" "value" string pairs
 * in the "assists" preferences, then reads those strings into fields and resets per-launch
 * counters. Next it reconciles a JSON RemoteConfig stored locally with a Firebase node by
 * comparing a numeric version, and applyRemoteConfig acts on whichever copy wins.
 * applyRemoteConfig, showAd, the gallery adapter's getView and onResume all call AdHelper only
 * when counts drawn from that config allow it. Every method shares the one "assists" preferences
 * file and re-fetches it after each apply.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is its own gallery selection listener, so each selection starts a background
 * decode. It is also the click handler for the three action buttons.
 */
public class aerosol extends Activity implements Gallery.OnItemSelectedListener, View.OnClickListener {
    /**
     * scrollCount counts adapter getView calls since showAd was last triggered. The adapter resets
     * it to 0 each time it calls showAd.
     */
    int scrollCount = 0, requestCode;
    private ImageView imageView;
    private Bitmap currentBitmap;
    private Gallery gallery;
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> resourceIds;
    private LoadImageTask loadTask;
    /**
     * onItemSelected starts a decode only while this is false.
     */
    boolean allowLoad;
    String selectedName, tiava, databases, pukhraj, galleryMarker, launchAdTag, rateScreenMarker, adShownMarker, mimeTypeColumn, moreAppsMarker, numericDefault, gardener, dealing, mediaType, shareDirectory, pathSeparator, preAdMarker, parin, emphasis, moreAppsAdTag, defaultSticky, inhibitors, usability, chooserTitle, rateScreenAdTag, rateScreenPreloadTag, remotePathPrefix, devs, resourceType, emptyString, errorSuffix, message, preloadAdTag, timeColumn, linkFlagsDefault, testModeValue;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Parsed from the "returning" preference. It is both the version written next to the default
     * config and the threshold in every localValue >= limit fallback check.
     */
    long limit;
    long adRuns;
    boolean fetched;
    private final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    int pendingAction; // 1 = save, 2 = share
    /**
     * localValue is the stored "jewelry" version of the local config, and remoteValue is the
     * "pradosh" child read from Firebase. When they are equal, the local copy is treated as
     * current.
     */
    Long localValue, remoteValue;
    DatabaseReference valueReference;
    FirebaseDatabase database;
    /**
     * An AdSlot pairs a version (pradosh) with a RemoteConfig (tally). The same shape is written
     * to and read from the Firebase node.
     */
    AdSlot localCache;
    AdSlot remoteCache;
    RemoteConfig config, newConfig;
    long otherLimit;

    /**
     * Parsed from the same "returning" key as limit. It is the PNG quality in shareWallpaper and
     * the bound for every Random.nextInt here, which throws unless it is at least 1.
     */
    int imageQuality;
    /**
     * A number from 1 to imageQuality drawn once per launch and compared with config.diagnose.
     * With imageQuality 100 and diagnose 30, only the 30 draws from 1 to 30 keep "boyd" true.
     */
    long randomSlot;
    /**
     * Counts onResume calls for this instance. The first one comes right after onCreate.
     */
    long resumeCount;


    /**
     * loadDefaultPrefs must run before the field reads below, because every field value comes from
     * the pairs it writes. If "returning" and "kanad" are both missing, Long.parseLong throws on
     * the empty string.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        resumeCount = 0;

        adRuns = 0;

        // All methods share this private file, and each re-fetch after apply returns the same
        // in-process instance, so writes are visible at once.
        prefs = getSharedPreferences("assists", MODE_PRIVATE);
        editor = prefs.edit();

        loadDefaultPrefs();
        emptyString = "";
        // Field names and preference keys do not line up one-to-one (usability is read from
        // "simulate", dealing from "purpose"). Go by the key string, not the field name.
        numericDefault = prefs.getString("kanad", emptyString);
        linkFlagsDefault = prefs.getString("confused", emptyString);
        parin = prefs.getString("suited", emptyString);
        usability = prefs.getString("simulate", emptyString);
        pukhraj = prefs.getString("pukhraj", emptyString);
        galleryMarker = prefs.getString("anywhere", emptyString);
        launchAdTag = prefs.getString("wretch", emptyString);
        preloadAdTag = prefs.getString("includes", emptyString);
        rateScreenMarker = prefs.getString("abhivira", emptyString);
        rateScreenAdTag = prefs.getString("timing", emptyString);
        rateScreenPreloadTag = prefs.getString("kanak", emptyString);
        moreAppsMarker = prefs.getString("usability", emptyString);
        moreAppsAdTag = prefs.getString("sunderland", emptyString);
        inhibitors = prefs.getString("stokes", emptyString);
        remotePathPrefix = prefs.getString("fashioned", emptyString);
        adShownMarker = prefs.getString("gadin", emptyString);
        preAdMarker = prefs.getString("latinas", emptyString);
        testModeValue = prefs.getString("inhibitors", emptyString);
        defaultSticky = prefs.getString("gardener", emptyString);
        errorSuffix = prefs.getString("dealing", emptyString);
        mediaType = prefs.getString("ribosomal", emptyString);
        shareDirectory = prefs.getString("natasha", emptyString);
        tiava = prefs.getString("tiava", emptyString);
        devs = prefs.getString("devices", emptyString);
        dealing = prefs.getString("purpose", emptyString);
        pathSeparator = prefs.getString("exchanged", emptyString);
        message = prefs.getString("crunch", emptyString);
        databases = prefs.getString("databases", emptyString);
        gardener = prefs.getString("perennial", emptyString);
        timeColumn = prefs.getString("ultra", emptyString);
        mimeTypeColumn = prefs.getString("foreman", emptyString);
        emphasis = prefs.getString("emphasis", emptyString);
        resourceType = prefs.getString("goat", emptyString);
        chooserTitle = prefs.getString("message", emptyString);
        // Both "returning" and "pays" fall back to the "kanad" value when absent.
        limit = Long.parseLong(prefs.getString("returning", numericDefault));
        otherLimit = Long.parseLong(prefs.getString("pays", numericDefault));
        imageQuality = Integer.parseInt(prefs.getString("returning", numericDefault));
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int versionNumber = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        scrollCount = 0;

        // AdHelper is initialised before applyRemoteConfig or the adapter can call any other
        // AdHelper method.
        AdHelper.init(this);

        Random rInt = new Random();
        randomSlot = rInt.nextInt(imageQuality) + 1;
        editor = prefs.edit();
        // "beanie" counts launches in total. "butter", "drosophila" and "heights" are zeroed on
        // each launch, so the set and save counters bumped later count only this launch.
        editor.putString("sharang", galleryMarker);
        long launches = prefs.getLong("beanie", 0);
        launches = launches + 1;
        editor.putLong("beanie", launches);

        editor.putLong("butter", 0);

        editor.putLong("drosophila", 0);

        editor.putLong("heights", 0);
        // Each ad tag gets its own "exile"+tag key holding a fresh draw from 1 to imageQuality.
        editor.putLong("exile" + usability, new Random().nextInt(imageQuality) + 1);


        editor.putLong("exile" + pukhraj, new Random().nextInt(imageQuality) + 1);


        editor.putLong("exile" + launchAdTag, new Random().nextInt(imageQuality) + 1);


        editor.putLong("exile" + preloadAdTag, new Random().nextInt(imageQuality) + 1);


        editor.putLong("exile" + rateScreenAdTag, new Random().nextInt(imageQuality) + 1);


        editor.putLong("exile" + rateScreenPreloadTag, new Random().nextInt(imageQuality) + 1);


        editor.putLong("exile" + moreAppsAdTag, new Random().nextInt(imageQuality) + 1);


        editor.putLong("exile" + inhibitors, new Random().nextInt(imageQuality) + 1);


        // "boyd" starts each launch true and "awake" false. applyRemoteConfig may flip either one
        // once the config is known.
        editor.putBoolean("boyd", true);

        editor.putBoolean("awake", false);
        editor.putString("magazine", prefs.getString("based", emptyString));


        editor.apply();

        prefs = getSharedPreferences("assists", MODE_PRIVATE);


        // The views and resource lists must exist before any config is applied, since the adapter
        // and showAd read the config from preferences.
        initViews();

        Gson gson = new Gson();
        // "surrounds" holds the RemoteConfig as JSON and "jewelry" holds its version. The two are
        // always written together.
        String surrounds = prefs.getString("surrounds", emptyString);

        localCache = new AdSlot();
        localValue = 0l;

        // With no stored JSON, localValue stays 0. A stored version of 0 has the same effect.
        if (!surrounds.equals(emptyString)) {
            localCache.tally = gson.fromJson(surrounds, RemoteConfig.class);
            localValue = prefs.getLong("jewelry", 0l);
            localCache.pradosh = localValue;
        }
        // A default config is saved with version limit, so the fallback checks below (localValue
        // >= limit) pass.
        if (localValue == 0) {

            saveConfigLocally();

            localValue = limit;
        }

        // Offline, the stored config is applied only when its version has reached limit.
        if (isNetworkAvailable()) {

            try {
                if (isPlayServicesAvailable(aerosol.this)) {
                    remoteValue = null;
                    database = FirebaseDatabase.getInstance();

                    // The remote node path is remotePathPrefix + "vikesh". fetchRemoteConfig and
                    // pushConfigToRemote must use the same path.
                    valueReference = database.getReference(remotePathPrefix + prefs.getString("vikesh", emptyString)).child("pradosh");
                    fetched = false;
                    DatabaseReference configReference = database.getReference(remotePathPrefix + prefs.getString("vikesh", emptyString));
                    // A single read of the version child decides whether the full node must be
                    // fetched.
                    configReference.child("pradosh").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    fetched = true;

                                    remoteValue = dataSnapshot.getValue(Long.class);

                                    // A missing remote version means the node is empty. The
                                    // default config is pushed, and the remote version is then
                                    // taken to be limit.
                                    if (remoteValue == null) {

                                        pushConfigToRemote();
                                        remoteValue = limit;

                                    }

                                    // Long.equals compares the values. With local 5 and remote 5
                                    // the local JSON is applied. With local 5 and remote 7,
                                    // fetchRemoteConfig replaces it first.
                                    if (remoteValue.equals(localValue)) {

                                        applyRemoteConfig();

                                    } else {

                                        // A remote version of 999 keeps the local config, as long
                                        // as that config has reached limit.
                                        if (remoteValue == 999 && localValue >= limit) {
                                            applyRemoteConfig();
                                        } else {
                                            fetchRemoteConfig();
                                        }

                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                    // fetched is set on both outcomes, so it only signals that the
                                    // read ended.
                                    fetched = true;

                                    SharedPreferences prefs = getSharedPreferences("assists", MODE_PRIVATE);
                                    boolean awake = prefs.getBoolean("awake", false);
                                    // "awake" turns on error toasts. It is set only when
                                    // config.sticky equals testModeValue.
                                    if (awake) {
                                        Toast.makeText(aerosol.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                    // If the read fails, the local config is still applied when
                                    // its version has reached limit.
                                    if (localValue >= limit) {
                                        applyRemoteConfig();
                                    }

                                }
                            });
                } else {
                    // Without Play services, the same local fallback applies.
                    boolean awake = getSharedPreferences("assists", MODE_PRIVATE).getBoolean("awake", false);
                    if (awake) {
                        Toast.makeText(aerosol.this, "altering", Toast.LENGTH_LONG).show();
                    }

                    if (localValue >= limit) {
                        applyRemoteConfig();
                    }

                }
            } catch (Exception e) {

                // Any exception from the Firebase setup takes the same fallback path.
                boolean awake = getSharedPreferences("assists", MODE_PRIVATE).getBoolean("awake", false);
                if (awake) {
                    Toast.makeText(aerosol.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                if (localValue >= limit) {
                    applyRemoteConfig();
                }

            }

        } else {

            if (localValue >= limit) {
                applyRemoteConfig();
            }


        }

    }


    /**
     * The answer arrives in onRequestPermissionsResult, which resumes the action recorded in
     * pendingAction.
     */
    private void  requestStoragePermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{PERMISSION,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode
        );
    }

    /**
     * Builds the default config from preference strings and overwrites the whole node with version
     * limit. Long.parseLong throws if "ovens", "alba", "elements" or "ancestor" is empty. This is
     * called only from a Firebase callback, so database is already set.
     */
    private void pushConfigToRemote() {


        newConfig = new RemoteConfig();
        newConfig.diagnose = Long.parseLong(prefs.getString("ovens", emptyString));
        newConfig.thursdays = 0;
        newConfig.varindra = Long.parseLong(prefs.getString("alba", emptyString));
        newConfig.footer = Long.parseLong(prefs.getString("elements", emptyString));
        newConfig.teresa = Long.parseLong(prefs.getString("ancestor", emptyString));
        newConfig.whilst = prefs.getString("scattered", emptyString);
        newConfig.devarpana = prefs.getString("escrow", emptyString);
        newConfig.coding = prefs.getString("members", emptyString);
        // applyRemoteConfig compares sticky with testModeValue to choose the error-toast mode.
        newConfig.sticky = defaultSticky;
        // Empty rule strings are what AdRule receives for a default config.
        newConfig.animated11 = emptyString;
        newConfig.animated12 = emptyString;
        newConfig.animated21 = emptyString;
        newConfig.animated22 = emptyString;
        newConfig.animated31 = emptyString;
        newConfig.animated32 = emptyString;
        newConfig.animated41 = emptyString;
        newConfig.animated42 = emptyString;

        AdSlot remote = new AdSlot();
        remote.pradosh = limit;
        remote.tally = newConfig;

        database.getReference(remotePathPrefix + prefs.getString("vikesh", emptyString)).setValue(remote);

    }

    /**
     * Stores the same default config as pushConfigToRemote, as JSON under "surrounds" with version
     * limit under "jewelry". The two builders must stay identical for local and remote defaults to
     * match.
     */
    private void saveConfigLocally() {


        newConfig = new RemoteConfig();
        newConfig.diagnose = Long.parseLong(prefs.getString("ovens", emptyString));
        newConfig.thursdays = 0;
        newConfig.varindra = Long.parseLong(prefs.getString("alba", emptyString));
        newConfig.footer = Long.parseLong(prefs.getString("elements", emptyString));
        newConfig.teresa = Long.parseLong(prefs.getString("ancestor", emptyString));
        newConfig.whilst = prefs.getString("scattered", emptyString);
        newConfig.devarpana = prefs.getString("escrow", emptyString);
        newConfig.coding = prefs.getString("members", emptyString);
        newConfig.sticky = defaultSticky;
        newConfig.animated11 = emptyString;
        newConfig.animated12 = emptyString;
        newConfig.animated21 = emptyString;
        newConfig.animated22 = emptyString;
        newConfig.animated31 = emptyString;
        newConfig.animated32 = emptyString;
        newConfig.animated41 = emptyString;
        newConfig.animated42 = emptyString;

        Gson gson = new Gson();
        String localConfigString = gson.toJson(newConfig);

        editor.putLong("jewelry", limit);

        editor.putString("surrounds", localConfigString);
        editor.apply();
        prefs = getSharedPreferences("assists", MODE_PRIVATE);


    }

    /**
     * Reads the whole node as an AdSlot. When it is present, its config and version replace the
     * local ones and are applied. When the node is empty, nothing is applied on this path.
     */
    private void fetchRemoteConfig() {


        //The Below code fetches the remote config
        DatabaseReference configReference = database.getReference(remotePathPrefix + prefs.getString("vikesh", emptyString));
        configReference.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        remoteCache = null;

                        remoteCache = dataSnapshot.getValue(AdSlot.class);

                        if (remoteCache != null) {

                            // A fresh editor is taken because the callback can run after other
                            // methods replaced the shared one.
                            editor = prefs.edit();
                            Gson gson = new Gson();
                            String localConfigString = gson.toJson(remoteCache.tally);

                            editor.putString("surrounds", localConfigString);
                            editor.putLong("jewelry", remoteCache.pradosh);
                            editor.apply();
                            prefs = getSharedPreferences("assists", MODE_PRIVATE);

                            applyRemoteConfig();

                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // This toast is shown whatever "awake" holds.
                        Toast.makeText(aerosol.this, "terminals", Toast.LENGTH_LONG).show();
                    }
                });


    }

    /**
     * Always re-reads the JSON from preferences rather than trusting the config field. It expects
     * "surrounds" to hold JSON, which onCreate ensures before any path reaches here.
     */
    private void applyRemoteConfig() {

        Gson gson = new Gson();
        config = gson.fromJson(prefs.getString("surrounds", emptyString), RemoteConfig.class);

        // Ends the gate for this launch when the per-launch draw exceeds diagnose, because every
        // ad check below requires "boyd" to be true.
        if (randomSlot > config.diagnose) {

            editor.putBoolean("boyd", false);
            editor.apply();
            prefs = getSharedPreferences("assists", MODE_PRIVATE);

        }

        // When sticky equals testModeValue, this call only turns on error toasts and makes no
        // AdHelper load calls.
        if (config.sticky.equals(testModeValue)) {

            editor.putBoolean("awake", true);
            editor.apply();
            prefs = getSharedPreferences("assists", MODE_PRIVATE);

        } else {

            // launchRule and preloadRule are built from animated21 and animated22. A null from the
            // JSON is replaced with "" first.
            if (config.animated21 == null) {
                config.animated21 = "";
            }

            AdRule launchRule = new AdRule(config.animated21);


            // All conditions must hold for the calls in the else branch: both counts below the
            // launchRule's limits, "agenda" below 1, "boyd" true, and shouldShowInterstitial true.
            if (!(AdHelper.getShownCount(this, launchAdTag) < launchRule.limit && AdHelper.getClickCount(this, launchAdTag) < launchRule.id && (prefs.getLong("agenda", 0) < 1 && prefs.getBoolean("boyd", false) && AdHelper.shouldShowInterstitial(this, launchAdTag, launchRule.minimum, launchRule.divisor, launchRule.cap)))) {

            } else {

                // The network is set before each load, because both load calls follow setNetwork
                // in every branch.
                AdHelper.setNetwork(launchRule.networkName);
                AdHelper.loadAdWithExtra(launchRule.placement, this, launchRule.offset, launchAdTag);
            }

            if (config.animated22 == null) {
                config.animated22 = "";
            }

            AdRule preloadRule = new AdRule(config.animated22);


            // This is the same gate for preloadAdTag, without the shouldShowInterstitial check.
            if (!(AdHelper.getShownCount(this, preloadAdTag) < preloadRule.limit && AdHelper.getClickCount(this, preloadAdTag) < preloadRule.id && (prefs.getLong("agenda", 0) < 1 && prefs.getBoolean("boyd", false)))) {

            } else {

                AdHelper.setNetwork(preloadRule.networkName);
                AdHelper.loadAdWithClickTag(preloadRule.placement, this, preloadAdTag);

            }

        }
    }


    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, and that permission is also the first one requested.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * LoadImageTask uses these static helpers to write the outer activity's fields.
     */
    static void setCurrentBitmap(aerosol activity, Bitmap bitmap) {
        activity.currentBitmap = bitmap;
    }

    static void setLoadTask(aerosol activity, LoadImageTask task) {
        activity.loadTask = task;
    }


    /**
     * idx is the gallery position and indexes resourceIds. try-with-resources closes the raw
     * stream whether setWallpaper succeeds or throws.
     */
    private void applyWallpaper(int idx) {
        try (InputStream wallpaper = getResources().openRawResource(resourceIds.get(idx))) {
            // On success, onWallpaperSet records the event and starts generate. On IOException, the
            // error is only logged.
            setWallpaper(wallpaper);

            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("opteron", e.getMessage());
        }

    }

    /**
     * Called from the adapter once enough views have been built. It re-parses the config from
     * preferences each time.
     */
    private void showAd() {

        Gson gson = new Gson();
        config = gson.fromJson(prefs.getString("surrounds", emptyString), RemoteConfig.class);

        if (config.animated22 == null) {
            config.animated22 = "";
        }


        AdRule preloadRule = new AdRule(config.animated22);

        // This adds shouldShowInterstitial and isAdReady to the gate. Only then is showAd called.
        if (!(AdHelper.getShownCount(this, preloadAdTag) < preloadRule.limit && AdHelper.getClickCount(this, preloadAdTag) < preloadRule.id && (prefs.getLong("agenda", 0) < 1 && prefs.getBoolean("boyd", false) && AdHelper.shouldShowInterstitial(this, preloadAdTag, preloadRule.minimum, preloadRule.divisor, preloadRule.cap) && AdHelper.isAdReady(this)))) {

        } else {

            AdHelper.showAd(this, preloadRule.offset, preloadAdTag);
        }

    }

    /**
     * Each name is resolved against resourceType in this package. Gallery positions index both
     * lists, so thumbnails and full images line up only when every name in both arrays resolves.
     */
    private void loadResourceIds(Resources res, String pkg, int locationsRID, int thumbnailsRID) {
        String[] locations = res.getStringArray(locationsRID);
        for (String location : locations) {
            // Names that resolve to 0 are dropped, so the list can be shorter than the array.
            int id = res.getIdentifier(location, resourceType, pkg);
            if (id != 0)
                resourceIds.add(id);
        }
        String[] thumbnails = res.getStringArray(thumbnailsRID);
        for (String thumbnail : thumbnails) {
            int id = res.getIdentifier(thumbnail, resourceType, pkg);
            if (id != 0)
                thumbnailIds.add(id);
        }
    }

    private void initResourceLists() {
        // 24 is only an initial capacity, and the lists grow to fit the arrays.
        thumbnailIds = new ArrayList<Integer>(24);
        resourceIds = new ArrayList<Integer>(24);
        loadResourceIds(getResources(), getApplication().getPackageName(),
                R.array.crown, R.array.lent);
    }

    /**
     * "butter" counts sets this launch, since onCreate zeroes it, and "negligence" counts them in
     * total. The counts are written before the generate activity starts.
     */
    public void onWallpaperSet() {

        editor = prefs.edit();

        // This records "towel" as "enthusiasm" and bumps the counters before generate starts.
        // onWallpaperSaved does the same after a save.
        editor.putString("enthusiasm", prefs.getString("towel", emptyString));

        long setsThisLaunch = prefs.getLong("butter", 0);
        setsThisLaunch = setsThisLaunch + 1;
        editor.putLong("butter", setsThisLaunch);

        long setsTotal = prefs.getLong("negligence", 0);
        setsTotal = setsTotal + 1;
        editor.putLong("negligence", setsTotal);


        editor.apply();
        prefs = getSharedPreferences("assists", MODE_PRIVATE);


        Intent i = new Intent(this, generate.class);

        startActivity(i);

    }

    /**
     * "enthusiasm" is rebuilt from the same pieces as the saved file name, so it names that file.
     * "drosophila" counts saves this launch and the next key counts them in total.
     */
    public void onWallpaperSaved() {


        editor = prefs.edit();

        String enthusiasm = prefs.getString("stunt", emptyString) + prefs.getString("expectancy", emptyString) + devs + selectedName + tiava + databases;
        editor.putString("enthusiasm", enthusiasm);


        long savesThisLaunch = prefs.getLong("drosophila", 0);
        savesThisLaunch = savesThisLaunch + 1;
        editor.putLong("drosophila", savesThisLaunch);

        long savesTotal = prefs.getLong("bitches", 0);
        savesTotal = savesTotal + 1;
        editor.putLong("bitches", savesTotal);


        editor.apply();
        prefs = getSharedPreferences("assists", MODE_PRIVATE);

        Intent i = new Intent(this, generate.class);

        startActivity(i);
    }

    /**
     * Share/Save/SetToWallpaper onClick handlers.
     */

    public void onClick(View v) {

        // Each action uses the gallery's current selection as the index into resourceIds.
        switch (v.getId()) {
            case R.id.creampie:
                applyWallpaper(gallery.getSelectedItemPosition());
                break;
            case R.id.installed:
                // From API 23 on, storage access is a runtime grant, so the action is parked in
                // pendingAction and resumed once permission is granted. Below that it runs at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {

                        shareWallpaper(gallery.getSelectedItemPosition());

                    } else {
                        pendingAction = 2;
                        requestStoragePermissions();
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
            case R.id.scans:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        // A save is recorded only when the copy reports success.
                        if (saveToDownloads(gallery.getSelectedItemPosition())) {
                            onWallpaperSaved();
                        }
                    } else {
                        pendingAction = 1;
                        requestStoragePermissions();
                    }
                } else {
                    if (saveToDownloads(gallery.getSelectedItemPosition())) {
                        onWallpaperSaved();
                    }

                }

                break;
        }
    }

    /**
     * Decodes the full image and writes it into a cache subfolder as PNG. The PNG format ignores
     * the quality argument. The file is then shared through a FileProvider content URI whose
     * authority is the package name.
     */
    private void shareWallpaper(int position) {

        // A failed write shares nothing.
        try (InputStream raw = getResources().openRawResource(resourceIds.get(position))) {
            Bitmap bitmap = BitmapFactory.decodeStream(raw);
            File file = new File(getCacheDir(), shareDirectory);
            file.mkdirs();
            // The write path and the URI file below are the same file only when pathSeparator holds
            // File.separator.
            try (FileOutputStream outputStream = new FileOutputStream(file + pathSeparator + mediaType + tiava + message)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, imageQuality, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // The file object is rebuilt here from the same name pieces so FileProvider can map it to
        // a URI.
        File imagePath = new File(getCacheDir(), shareDirectory);
        File newFile = new File(imagePath, mediaType + tiava + message);
        Uri imageUri = FileProvider.getUriForFile(aerosol.this, "com.dalvomex.wallpaper.hdwallpaper", newFile);

        if (imageUri != null) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // Temp permission for receiving app to read this file
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the content resolver for that URI.
            shareIntent.setDataAndType(imageUri, getContentResolver().getType(imageUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // chooserTitle comes from the "message" preference.
            startActivity(Intent.createChooser(shareIntent, chooserTitle));

        }
    }

    /**
     * Ad resources are released first, and a running decode is then cancelled so it cannot touch
     * views after destroy.
     */
    protected void onDestroy() {

        AdHelper.destroyAds(this);
        super.onDestroy();

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // A decode still running is told to stop, so fast selection changes do not queue full-size
        // decodes.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!allowLoad) {
            loadTask = (LoadImageTask) new LoadImageTask(this).execute(position);
        }


    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
    }

    /**
     * A non-static inner class that still keeps an explicit activity reference, decoding one full
     * image per selection off the main thread.
     */
    class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

        aerosol activity;
        BitmapFactory.Options options;

        LoadImageTask(aerosol activity) {
            this.activity = activity;
            // ARGB_8888 without dithering decodes at full colour depth.
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode lets an in-progress BitmapFactory decode return early, and
         * cancel(true) marks the task as cancelled.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {


            // A task cancelled before it starts skips the decode.
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(activity.getResources(), activity.resourceIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) return;
            // A bitmap that arrives after cancellation is recycled instead of shown.
            if (isCancelled() || options.mCancel) {
                bitmap.recycle();
                return;
            }
            // The old bitmap is recycled because currentBitmap is its only holder once the view
            // takes the new one.
            if (activity.currentBitmap != null) {
                activity.currentBitmap.recycle();
            }
            ImageView iv = activity.imageView;
            iv.setImageBitmap(bitmap);
            setCurrentBitmap(activity, bitmap);
            Drawable dr = iv.getDrawable();
            dr.setFilterBitmap(true);
            dr.setDither(true);
            iv.postInvalidate();

            // Clearing the reference lets onDestroy and onItemSelected skip a finished task.
            setLoadTask(activity, null);
        }
    }

    /**
     * One item per resolved thumbnail, and the position serves as both item and id.
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * The activity within which the ImageAdapter is used.
         */
        aerosol activity;

        private LayoutInflater inflater;

        ImageAdapter(aerosol activity) {

            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        public int getCount() {

            return activity.thumbnailIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Every getView call counts toward the ad threshold, including calls made while scrolling.
         * With varindra 10 the first showAd runs on the 16th call, since 16 - 5 > 10. After that,
         * with footer 20, it runs on every 21st call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            scrollCount = scrollCount + 1;

            Gson gson = new Gson();
            // Gson returns null for an empty "surrounds", and then no ad check is made.
            config = gson.fromJson(prefs.getString("surrounds", emptyString), RemoteConfig.class);
            if (config != null) {

                if (adRuns == 0) {

                    // The unqualified scrollCount above and activity.scrollCount are the same
                    // field, since the adapter is created with this activity as its outer
                    // instance.
                    if ((activity.scrollCount - 5) > config.varindra) {
                        activity.showAd();
                        activity.scrollCount = 0;
                        adRuns = adRuns + 1;
                    }

                } else {

                    if (activity.scrollCount > config.footer) {
                        activity.showAd();
                        activity.scrollCount = 0;
                        adRuns = adRuns + 1;
                    }

                }

            }

            ImageView iv;
            // Recycled views are reused and only get a new image resource.
            if (convertView == null) {
                iv = (ImageView) inflater.inflate(R.layout.slaves, parent, false);
            } else {
                iv = (ImageView) convertView;
            }

            int thumbnailRID = activity.thumbnailIds.get(position);
            iv.setImageResource(thumbnailRID);
            Drawable dr = iv.getDrawable();
            if (dr != null) {
                dr.setDither(true);
            } else {
                Log.e("rajnish",
                        String.format("scorecard", thumbnailRID, position));
            }
            return iv;

        }
    }


    /**
     * Resume handling starts on the second resume, because the first follows onCreate.
     */
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("assists", MODE_PRIVATE);


        resumeCount = resumeCount + 1;

        if (resumeCount > 1) {

            boolean count;
            // count ends up true for every resumeCount above 1.
            if (resumeCount == 2) {
                count = true;
            } else {
                count = false;
            }

            if (resumeCount > 2) {
                count = true;
            }

            if (count) {


                // Relies on the config field set earlier by applyRemoteConfig, showAd or getView.
                if (config.animated22 == null) {
                    config.animated22 = "";
                }
                AdRule preloadRule = new AdRule(config.animated22);


                if (!((AdHelper.getShownCount(this, preloadAdTag) < preloadRule.limit && AdHelper.getClickCount(this, preloadAdTag) < preloadRule.id) && (prefs.getLong("agenda", 0) < 1 && prefs.getBoolean("boyd", false)))) {

                } else {


                    // When AdHelper reports nothing ready, a new load is made for the preload tag.
                    if (!AdHelper.isAdReady(this)) {
                        AdHelper.setNetwork(preloadRule.networkName);
                        AdHelper.loadAdWithClickTag(preloadRule.placement, this, preloadAdTag);
                    } else {

                        // When isAdReady reports true, the block reruns only if sharedClickTag differs
                        // from preloadAdTag, and destroyAds is called first.
                        if (!AdHelper.sharedClickTag.equals(preloadAdTag)) {
                            AdHelper.destroyAds(this);

                            AdHelper.setNetwork(preloadRule.networkName);
                            AdHelper.loadAdWithClickTag(preloadRule.placement, this, preloadAdTag);

                        }

                    }

                }

            }

            if (!count) {

                finish();
            }

        }

    }

    /**
     * Only the first result is checked, which is WRITE_EXTERNAL_STORAGE as ordered in
     * requestStoragePermissions. The request code is not examined.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // pendingAction is 1 for save and 2 for share. Any other value does nothing.
            if (pendingAction == 1) {

                if (saveToDownloads(gallery.getSelectedItemPosition())) {
                    onWallpaperSaved();
                }

            }
            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }


    /**
     * Activity results go to AdHelper.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        AdHelper.handleActivityResult(requestCode, resultCode, intent);
    }


    /** Returns false when the copy failed, so that no save is recorded. */
    private boolean saveToDownloads(int idx) {
        // Takes the name from the same array used to build resourceIds, so idx must refer to the
        // same entry in both.
        selectedName = getResources().getStringArray(R.array.crown)[idx];
        // The file name here is built from expectancy + devs + selectedName + tiava + databases.
        // onWallpaperSaved rebuilds the same pieces.
        File dest = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathSeparator + prefs.getString("expectancy", emptyString)) + devs + selectedName + tiava + databases);
        // The raw bytes of the named resource are copied unchanged. copyToFile closes this stream.
        InputStream in = getResources().openRawResource(getResources().getIdentifier(selectedName, resourceType, getPackageName()));
        try (InputStream raw = getResources().openRawResource(resourceIds.get(idx))) {
            Bitmap bitmap = BitmapFactory.decodeStream(raw);
            copyToFile(in, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Creates missing parent folders and the file, copies in 1 KB chunks, then registers the
     * result with MediaStore. An IOException from any step reaches the caller before registration.
     */
    public void copyToFile(InputStream input, File output) throws IOException {
        output.getParentFile().mkdirs();
        output.createNewFile();
        OutputStream out = new FileOutputStream(output);
        byte[] buf = new byte[1024];
        int len;
        // A read of 0 or -1 ends the copy. Both streams are closed, also when it fails.
        try {
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            input.close();
            out.close();
        }
        registerImage(output);
    }

    private void registerImage(File image) {
        ContentValues values = new ContentValues();

        values.put(devs + gardener, image.getAbsolutePath());
        values.put(mimeTypeColumn, mediaType + "/*");
        values.put(timeColumn, System.currentTimeMillis());

        getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the folder already exists or mkdirs creates it. It logs and returns false
     * only when creation fails.
     */
    public static boolean ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                Log.e("struts :: ", "foreword");
                return false;

            }
        }
        return true;
    }


    /**
     * Only SUCCESS counts as available. Any other status, such as a required update, takes the
     * offline fallback in onCreate.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    // Reads the encoded raw resource and stores its "key" "value" pairs in the preferences.
    private String loadDefaultPrefs() {

        BufferedReader br = null;
        try {
            InputStream in = getResources().openRawResource(R.raw.clipboard);
            br = new BufferedReader(new InputStreamReader(in));
            // The buffer is sized from available() on the raw stream and filled by one read.
            char[] buf = new char[in.available()];
            br.read(buf);


            br.close();
            // The decode key is the hex produced by encode from the two literals, so decode XORs
            // the file against those hex characters.
            String str = decode(new String(buf), encode("com.dalvomex.wallpaper.hdwallpapergoogle",
                    "repapllawdh.repapllaw.repapllawsdrib.moc"));
            editor = prefs.edit();

            // A pair is stored only when a line has more than three quote-separated tokens. For
            // the line "a" "b", split gives "", a, a space and b, so key a gets value b.
            String[] lines = str.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                String[] tokens = line.split("\"");
                if (tokens.length > 3) {
                    String key = tokens[1];
                    String val = tokens[3];
                    editor.putString(key, val);
                }
            }
            editor.apply();
            prefs = getSharedPreferences("assists", MODE_PRIVATE);

            // Always returns an empty string, and onCreate ignores the result.
            return "";
        } catch (IOException ex) {
            Log.e("ContentValues", ex.getMessage());
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
    }

    /**
     * The resource lists are built before the adapter is attached, because getCount reads
     * thumbnailIds.
     */
    private void initViews() {
        scrollCount = 0;
        setContentView(R.layout.wagering);
        initResourceLists();
        setContentView(R.layout.wagering);
        // The gallery, buttons and image view are looked up after the final setContentView, so
        // they belong to the view tree that stays on screen.
        gallery = findViewById(R.id.smtp);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection callbacks wait until a fling ends, so only the image where the gallery settles
        // is decoded.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.creampie).setOnClickListener(this);
        findViewById(R.id.scans).setOnClickListener(this);
        findViewById(R.id.installed).setOnClickListener(this);
        imageView = findViewById(R.id.radeon);
    }

    /**
     * Reads str as two hex digits per output character and XORs each byte with the key character
     * at the same index. For example, str "0a0b" with key "ab" gives 0x0a^0x61='k' and
     * 0x0b^0x62='i'. An odd-length str throws on its last substring.
     */
    private static String decode(final String str, final String key) {
        final StringBuilder sb = new StringBuilder();
        String keyLocal = key;
        // Doubling repeats the key until it covers one character per hex pair.
        while (keyLocal.length() < str.length() / 2) {
            keyLocal += keyLocal;
        }
        for (int i = 0; i < str.length(); i += 2) {
            final int k = Integer.parseInt(str.substring(i, i + 2), 16);
            final char c = keyLocal.charAt(i / 2);
            final String rep = Character.toString((char) (k ^ c));
            sb.append(rep);
        }
        return sb.toString();
    }
    /**
     * XORs each character of str with the repeated key and writes the result as lowercase hex, so
     * 'k'^'a' gives "0a". For characters below 256 the output is exactly what decode reverses.
     */
    private static String encode(final String str, final String key) {
        String keyLocal = key;
        String result = "";
        while (keyLocal.length() < str.length()) {
            keyLocal += keyLocal;
        }
        for (int i = 0; i < str.length(); ++i) {

            final String p = Integer.toHexString(keyLocal.charAt(i) ^ str.charAt(i));
            // Zero-padding keeps two digits per character, so decode can split the output into
            // fixed pairs.
            if (p.length() < 2) {
                result += "0" + p;
            } else {
                result += p;
            }

        }
        return result;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and then false is
        // returned.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

}
