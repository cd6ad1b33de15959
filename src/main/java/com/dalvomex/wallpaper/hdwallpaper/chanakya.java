/*
 * Shows a screen of eight featured entries whose texts and store targets all come from the
 * "assists" shared preferences, and tapping an entry's image opens the store page for the package
 * stored under that entry's key. In onCreate the screen writes moreAppsMarker under "sharang",
 * which generate reads when it comes back to front. It also parses the "surrounds" JSON into
 * RemoteConfig, builds an AdRule from animated41 and loads an ad tagged moreAppsAdTag when
 * AdHelper's counters and the "agenda" and "boyd" preferences allow. The share menu item sends
 * storeWebPrefix plus this app's package name. Activity results go to AdHelper.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class chanakya extends Activity {
    /**
     * Tag from "sunderland" under which AdHelper counts shows and clicks for this screen; the same
     * tag is passed to the ad load.
     */
    String         moreAppsAdTag;
    String         membersUriPrefix;
    /**
     * Prefix from "bazaar"; openStorePage appends a package name to it for the first intent it
     * tries.
     */
    String         storeUriPrefix;
    /**
     * Prefix from "center"; used both for the shared text and for the web fallback in
     * openStorePage.
     */
    String         storeWebPrefix;
    String         shareType;
    String         devices;
    String         stevenson;
    /**
     * Package name from "symbol"; openStorePage only targets an activity whose application has
     * exactly this package name.
     */
    String         storePackage;
    /**
     * Default for every preference read here, so a missing key gives blank text and a store URI
     * made of the prefix alone.
     */
    String         emptyValue;
    SharedPreferences.Editor editor;



    /**
     * Value from "usability" stored under "sharang" while this screen is created.
     */
    String moreAppsMarker;

    SharedPreferences preferences;

    /**
     * Closes the screen, the same effect as the "sold" button's listener.
     */
    public void exits(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couple);

// The "sold" button closes only this activity, so the user returns to whichever screen started it.
final Button mbExit = findViewById(R.id.sold);

mbExit.setOnClickListener(
    new Button.OnClickListener(){
        public void onClick(View view){
            chanakya.this.finish();
        }
    });

        // All settings come from the "assists" file that the other screens also use, so writes
        // made there are visible here.
        preferences = getSharedPreferences("assists", MODE_PRIVATE);
        emptyValue = "";
        moreAppsMarker = preferences.getString("usability", emptyValue);
        moreAppsAdTag = preferences.getString("sunderland", emptyValue);
        storeUriPrefix = preferences.getString("bazaar", emptyValue);
        storeWebPrefix = preferences.getString("center", emptyValue);
        membersUriPrefix = preferences.getString("inherited", emptyValue);
        stevenson = preferences.getString("stevenson", emptyValue);
        storePackage = preferences.getString("symbol", emptyValue);
        shareType = preferences.getString("army", emptyValue);
        devices = preferences.getString("devices", emptyValue);
        // generate.onResume reads "sharang" when the user returns to it, and keeps its screen only
        // if the value equals one of the markers it accepts.
        getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", moreAppsMarker).apply();
        // Each of the eight blocks follows one pattern: a title view from its own key, a view from
        // "omanand", and a click that opens the package stored under a distinct key. The first
        // block also fills a third view from "bush".
        final ImageView ivFeatured1 = findViewById(R.id.slideshow);
        /* Set On Image 1 */
        ((TextView)findViewById(R.id.ranjiv)).setText(preferences.getString("adequacy", emptyValue));
        ((TextView)findViewById(R.id.sachin)).setText(preferences.getString("bush", emptyValue));
        ((TextView)findViewById(R.id.notebook)).setText(preferences.getString("omanand", emptyValue));
        ivFeatured1.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read at tap time rather than at creation, so a value changed
                // in the preferences while the screen is open is used.
                openStorePage(chanakya.this,preferences.getString("preaching", emptyValue));

            }
        });
        final ImageView ivFeatured21 = findViewById(R.id.darth);
        /* Set On Image 21 */
        ((TextView)findViewById(R.id.dilawar)).setText(preferences.getString("harman", emptyValue));
        ((TextView)findViewById(R.id.lynne)).setText(preferences.getString("omanand", emptyValue));
        ivFeatured21.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(chanakya.this,preferences.getString("networked", emptyValue));

            }
        });
        final ImageView ivFeatured31 = findViewById(R.id.borland);
        /* Set On Image 31 */
        ((TextView)findViewById(R.id.kundanlal)).setText(preferences.getString("vyomesh", emptyValue));
        ((TextView)findViewById(R.id.nathin)).setText(preferences.getString("omanand", emptyValue));
        ivFeatured31.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(chanakya.this,preferences.getString("pallet", emptyValue));

            }
        });
        final ImageView ivFeatured41 = findViewById(R.id.buick);
        /* Set On Image 41 */
        ((TextView)findViewById(R.id.msdn)).setText(preferences.getString("plumbers", emptyValue));
        ((TextView)findViewById(R.id.separately)).setText(preferences.getString("omanand", emptyValue));
        ivFeatured41.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(chanakya.this,preferences.getString("mckinney", emptyValue));

            }
        });
        final ImageView ivFeatured51 = findViewById(R.id.rocking);
        /* Set On Image 51 */
        ((TextView)findViewById(R.id.shopzilla)).setText(preferences.getString("definitely", emptyValue));
        ((TextView)findViewById(R.id.religions)).setText(preferences.getString("omanand", emptyValue));
        ivFeatured51.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(chanakya.this,preferences.getString("jennings", emptyValue));

            }
        });
        final ImageView ivFeatured61 = findViewById(R.id.pavan);
        /* Set On Image 61 */
        ((TextView)findViewById(R.id.amethyst)).setText(preferences.getString("matthews", emptyValue));
        ((TextView)findViewById(R.id.unrelated)).setText(preferences.getString("omanand", emptyValue));
        ivFeatured61.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(chanakya.this,preferences.getString("governor", emptyValue));

            }
        });
        final ImageView ivFeatured71 = findViewById(R.id.dominant);
        /* Set On Image 71 */
        ((TextView)findViewById(R.id.dover)).setText(preferences.getString("bosch", emptyValue));
        ((TextView)findViewById(R.id.sync)).setText(preferences.getString("omanand", emptyValue));
        ivFeatured71.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(chanakya.this,preferences.getString("embodiment", emptyValue));

            }
        });
        final ImageView ivFeatured81 = findViewById(R.id.chamber);
        /* Set On Image 81 */
        ((TextView)findViewById(R.id.deemed)).setText(preferences.getString("programme", emptyValue));
        ((TextView)findViewById(R.id.siyabona)).setText(preferences.getString("omanand", emptyValue));
        ivFeatured81.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(chanakya.this,preferences.getString("cores", emptyValue));

            }
        });
        findViewById(R.id.mainLL).setBackgroundColor(Color.BLACK);
        // Gson gives null for an absent "surrounds", so no ad rule is set then. Only animated41 is
        // defaulted before use; the other parsed fields are left as Gson produced them, null or 0
        // when absent from the JSON.
        RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", emptyValue), RemoteConfig.class);
        // An empty RemoteConfig stands in, so every field is null or 0 and only animated41 is
        // replaced with emptyValue below.
        if(settings == null){
            settings = new RemoteConfig();
        }
        if(settings.animated41 == null){
            settings.animated41 = emptyValue;
        }
        // init runs before the counters for moreAppsAdTag are read by getShownCount and getClickCount.
        AdHelper.init(chanakya.this);
        // AdRule is built from the animated41 string, and its fields supply every threshold and ad
        // parameter used in the test and the load below.
        AdRule rule = new AdRule(settings.animated41);
        // All parts must hold: both moreAppsAdTag counters below rule's limits, "agenda" still 0,
        // "boyd" true, and shouldShowInterstitial true; shouldShowInterstitial is only evaluated when the earlier parts
        // pass.
        boolean adDue = (AdHelper.getShownCount(chanakya.this,moreAppsAdTag) < rule.limit && AdHelper.getClickCount(chanakya.this,moreAppsAdTag) < rule.id)
                && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false) &&
                AdHelper.shouldShowInterstitial(chanakya.this,moreAppsAdTag,rule.minimum,rule.divisor,rule.cap));
        if(adDue){
            // The network is chosen right before the load; placement and offset come from the same
            // rule, and moreAppsAdTag ties the load to this screen's counters.
            AdHelper.setNetwork(rule.networkName);
            AdHelper.loadAdWithExtra(rule.placement, chanakya.this, rule.offset, moreAppsAdTag);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.yadunandan, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; any other item goes to the default handling.
        if ( item.getItemId() == R.id.action_share ) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // Shared text is storeWebPrefix followed by this package name; the MIME type is whatever
            // "army" holds.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, storeWebPrefix + getPackageName());
            sharingIntent.setType(shareType);
            startActivity(sharingIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens storeUriPrefix + package in the app whose package name equals storePackage, if that app resolves the
     * intent; otherwise it falls back to a VIEW on storeWebPrefix + package. If nothing handles the
     * fallback, the tap does nothing.
     */
    public void openStorePage(Context ctx, String appPackageName) {
        // The URI is plain string concatenation: with prefix "P" and package "a.b" the parsed
        // string is "Pa.b".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUriPrefix + appPackageName));
        PackageManager pm = ctx.getPackageManager();
        // Flags 0 asks for every activity that can handle this VIEW intent; the loop then filters
        // them by package.
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        boolean found = false;
        // Only the first activity from the storePackage package is used; break stops the search.
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                final ActivityInfo activity = info.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK lets ctx be a non-Activity Context, REORDER_TO_FRONT brings an existing
                // instance of that activity forward, and RESET_TASK_IF_NEEDED resets its task when
                // it is brought forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                ctx.startActivity(intent);
                found = true;
                break;
            }
        }
        // The fallback uses storeWebPrefix and no target component, so any app that handles that
        // VIEW URI can open it.
        if (!found) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeWebPrefix + appPackageName)));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to AdHelper.handleActivityResult; super is not called.
        AdHelper.handleActivityResult(requestCode,resultCode,data);
    }
}
