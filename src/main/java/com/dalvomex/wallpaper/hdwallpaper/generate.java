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

/**
 * Screen with two text buttons (corsair, beverages), an exit button and an initially hidden rating
 * bar, driven by counters and strings from "assists".
 */
public class generate extends Activity {
    long                resumeCount;
    Button              corsairButton;
    Button              beveragesButton;
    long           beanie;
    long           bitches;
    long        heights;
    long        negligence;
    long        agenda;
    long           drosophila;
    long          butter;
    SharedPreferences.Editor editor;
    private InterstitialAd interstitialAd;

    int abdominal;
    SharedPreferences preferences;

    String emptyValue;
    String symbol;
    String kanak;
    String bazaar;
    String emphasis;
    String confused;
    String latinas;
    String crunch;
    String dime;
    String purpose;
    String butler;
    String tiava;
    String inherited;
    String databases;
    String limo;
    String stevenson;
    String gadin;
    String ribosomal;
    String dealing;
    String exchanged;
    String abhivira;
    String timing;
    String moldova;
    String center;


    RemoteConfig settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first onResume after creation brings this to 1 and skips the checks there; they run
        // only when the screen is resumed again.
        resumeCount = 0;
        settings = new RemoteConfig();
        preferences = getSharedPreferences("assists", MODE_PRIVATE);
        abhivira = preferences.getString("abhivira", "");
        timing = preferences.getString("timing", "");
        kanak = preferences.getString("kanak", "");
        latinas = preferences.getString("latinas", "");
        gadin = preferences.getString("gadin", "");
        limo = preferences.getString("limo", "");
        moldova = preferences.getString("moldova", "");
        butler = preferences.getString("butler", "");
        dime = preferences.getString("dime", "");
        symbol = preferences.getString("symbol", "");
        emptyValue = "";
        dealing = preferences.getString("dealing", "");
        ribosomal = preferences.getString("ribosomal", "");
        tiava = preferences.getString("tiava", "");
        purpose = preferences.getString("purpose", "");
        exchanged = preferences.getString("exchanged", "");
        crunch = preferences.getString("crunch", "");
        databases = preferences.getString("databases", "");
        bazaar = preferences.getString("bazaar", "");
        center = preferences.getString("center", "");
        inherited = preferences.getString("inherited", "");
        stevenson = preferences.getString("stevenson", "");
        confused = preferences.getString("confused", "");
        emphasis = preferences.getString("emphasis", "");
        // Used as intent flags in RateListener. When "abdominal" is missing, the "confused" string
        // is parsed instead; parseInt throws NumberFormatException if the chosen string is not an
        // integer.
        abdominal = Integer.parseInt(preferences.getString("abdominal" , confused));
        getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", abhivira).apply();
        // This local shadows the field, so the later reassignment in the rating branch also
        // targets the local; the field keeps the empty RemoteConfig created above.
        RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
        butter = preferences.getLong("butter" , 0);
        drosophila = preferences.getLong("drosophila" , 0);
        negligence = preferences.getLong("negligence" , 0);
        bitches = preferences.getLong("bitches" , 0);
        beanie = preferences.getLong("beanie" , 0);
        agenda = preferences.getLong("agenda" , 0);
        heights = preferences.getLong("heights" , 0);
        setContentView(R.layout.manpower);
        corsairButton = findViewById(R.id.corsair);
        corsairButton.setText(preferences.getString("discretion", emptyValue));
        beveragesButton = findViewById(R.id.beverages);
        beveragesButton.setText(preferences.getString("mutations", emptyValue));
        corsairButton.setOnClickListener(new RateListener(this));
        beveragesButton.setOnClickListener(new ExitWithAdListener(this));
        Button exitButton = findViewById(R.id.brandy);
        RatingBar ratingBar = findViewById(R.id.fifth);

        ratingBar.setVisibility(View.GONE);
        exitButton.setOnClickListener(new ExitListener(this));
        if(settings.animated31 == null){
            settings.animated31 = emptyValue;
        }
        AdHelper.init(generate.this);
        AdRule openRule = new AdRule(settings.animated31);
        // Same five-part test as in chanakya, here for timing and openRule.
        boolean adDue = (AdHelper.getParcelCount(generate.this,timing) < openRule.limit && AdHelper.getGiantsCount(generate.this,timing) < openRule.id)
                && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false) &&
                AdHelper.shouldShowInterstitial(generate.this,timing,openRule.minimum,openRule.divisor,openRule.cap));
        // Rating branch: getParcelCount for moldova is 0, the check above failed, the store has not been
        // opened through corsair (agenda 0), and heights is below 5.
        if(AdHelper.getParcelCount(generate.this,moldova) == 0 && !adDue && agenda < 1 && heights < 5){
            ((TextView) findViewById(R.id.elementary)).setText(preferences.getString("economics" , emptyValue));
            ratingBar.setVisibility(View.VISIBLE);
            settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
            if(settings.animated32 == null){
                settings.animated32 = emptyValue;
            }
            // && binds tighter than ||. True when (boyd is false or moldova's count is 0) and
            // butter+drosophila > teresa and whilst equals emphasis, or when negligence+bitches >
            // 15 and butter+drosophila > 1. Example: 10+6=16 > 15 and 1+1=2 > 1 gives true.
            boolean rateOnly = ((!preferences.getBoolean("boyd",false) || AdHelper.getParcelCount(generate.this,moldova) == 0) &&
                    (butter + drosophila > settings.teresa) && settings.whilst.equals(emphasis)) || ((negligence + bitches
                    > 15 && butter + drosophila > 1));
            if(rateOnly){
                // Hides beverages and centres corsair; ALIGN_PARENT_RIGHT is cleared by passing 0.
                beveragesButton.setVisibility(View.GONE);
                Button centredButton = findViewById(R.id.corsair);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centredButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                centredButton.setLayoutParams(layoutParams);
                editor = preferences.edit();
                // The stored value and the field are both raised by one, so later checks in this
                // instance see the new count without rereading.
                editor.putLong("heights", preferences.getLong("heights", 0) + 1).apply();
                preferences = getSharedPreferences("assists", MODE_PRIVATE);
                heights++;
            }
        }else{
            ((TextView) findViewById(R.id.elementary)).setText(preferences.getString("wahab" , emptyValue));
        }
        ((TextView) findViewById(R.id.kusumakar)).setText(preferences.getString("veera" , emptyValue));
        ((TextView) findViewById(R.id.mahadev)).setText(preferences.getString("enthusiasm" , emptyValue));
        if(adDue){
            AdHelper.setNetwork(openRule.networkName);
            AdHelper.loadAdWithExtra(openRule.placement, generate.this, openRule.offset, timing);
        }
        if(settings.animated32 == null){
            settings.animated32 = emptyValue;
        }
        AdRule preloadRule = new AdRule(settings.animated32);
        // Second test for kanak without shouldShowInterstitial; a pass calls loadAdWithClickTag instead of loadAdWithExtra.
        adDue = (AdHelper.getParcelCount(generate.this,kanak) < preloadRule.limit && AdHelper.getGiantsCount(generate.this,kanak) < preloadRule.id)
                && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false));
        if(adDue){
            AdHelper.setNetwork(preloadRule.networkName);
            AdHelper.loadAdWithClickTag(preloadRule.placement, generate.this, kanak);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves "sharang" at abhivira, as onCreate does.
        getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", abhivira).apply();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        boolean stay = false;
        if(resumeCount > 1){
            if(resumeCount > 1){
                // Stays open only when "sharang" equals latinas (written by jaguar), abhivira, or
                // gadin while AdHelper.placementName equals timing.
                if(getSharedPreferences("assists", MODE_PRIVATE).getString("sharang", "").equals(latinas)){
                    stay = true;
                }else if(getSharedPreferences("assists", MODE_PRIVATE).getString("sharang", "").equals(gadin)){
                    if(!AdHelper.placementName.equals(timing)){
                    }else{
                        stay = true;
                    }
                }else if(getSharedPreferences("assists", MODE_PRIVATE).getString("sharang", "").equals(abhivira)){
                    stay = true;
                }
            }
            if(stay){
                RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
                if(settings.animated32 == null){
                    settings.animated32 = emptyValue;
                }
                AdRule preloadRule = new AdRule(settings.animated32);
                boolean preloadDue = (AdHelper.getParcelCount(generate.this,kanak) < preloadRule.limit && AdHelper.getGiantsCount(generate.this,kanak) < preloadRule.id)
                        && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false));
                if(preloadDue){
                    // When isAdReady is true, the ad path also needs sharedClickTag to differ from kanak
                    // and calls destroyAds first.
                    if(AdHelper.isAdReady(generate.this)){
                        if(!AdHelper.sharedClickTag.equals(kanak)){
                            AdHelper.destroyAds(generate.this);
                            AdHelper.setNetwork(preloadRule.networkName);
                            AdHelper.loadAdWithClickTag(preloadRule.placement, generate.this, kanak);
                        }
                    }else{
                        AdHelper.setNetwork(preloadRule.networkName);
                        AdHelper.loadAdWithClickTag(preloadRule.placement, generate.this, kanak);
                    }
                }
            }
            // Either way "sharang" is reset to abhivira, so a later resume finishes only if
            // another screen stored a value matching none of the three.
            if(!stay){
                getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", abhivira).apply();
                finish();
            }else{
                getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", abhivira).apply();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdHelper.handleActivityResult(requestCode,resultCode,data);
    }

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

    class RateListener implements View.OnClickListener {
        /**
         * Parsed once when the listener is built, so later changes to "surrounds" are not seen by
         * this button.
         */
        RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
        final generate activity;

        RateListener(generate activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Repeats the onCreate rating test, minus the ad-check part.
            boolean canRate = AdHelper.getParcelCount(activity,moldova) == 0
                    && activity.agenda < 1 && activity.heights < 5;
            if(canRate){
                try {
                    openStorePage(
                            activity,
                            activity.getPackageName());
                    // agenda is raised only after openStorePage returns; if it throws, agenda is
                    // unchanged and the screen closes.
                    activity.editor = activity.preferences.edit();
                    activity.editor.putLong("agenda", 1 + activity.preferences.getLong("agenda", 0)).apply();
                    preferences = activity.getSharedPreferences("assists", MODE_PRIVATE);
                    activity.agenda++;
                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }
            }else{
                // Either an even butter+drosophila together with devarpana (lowercased) equal to
                // butler, or devarpana equal to dime. Example: 2+1=3 is odd, so only the dime
                // match counts.
                boolean openMembers = ((((activity.butter + activity.drosophila) % 2 == 0)) &&
                        settings.devarpana.toLowerCase().equals(butler)
                        || settings.devarpana.toLowerCase().equals(dime));
                if(openMembers){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inherited + activity.preferences.getString("members", emptyValue)));
                    intent.addFlags(abdominal);
                    try {
                        // Stored before leaving, so onResume on return keeps the screen only if
                        // limo equals one of its accepted values.
                        getSharedPreferences("assists", MODE_PRIVATE).edit().putString("sharang", limo).apply();
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        activity.finish();
                    }
                }else{
                    Intent intent = new Intent(activity, chanakya.class);
                    activity.startActivity(intent);
                }

            }
        }
    }

    class ExitWithAdListener implements View.OnClickListener {
        final generate activity;

        ExitWithAdListener(generate activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Reread on every click so the current "surrounds" value is used.
            RemoteConfig settings = new Gson().fromJson(preferences.getString("surrounds", ""), RemoteConfig.class);
            if(settings.animated32 == null){
                settings.animated32 = emptyValue;
            }
            AdRule preloadRule = new AdRule(settings.animated32);
            boolean adDue = (AdHelper.getParcelCount(activity,kanak) < preloadRule.limit && AdHelper.getGiantsCount(activity,kanak) < preloadRule.id)
                    && (preferences.getLong("agenda",0) < 1 && preferences.getBoolean("boyd",false) &&
                    AdHelper.shouldShowInterstitial(activity,kanak,preloadRule.minimum,preloadRule.divisor,preloadRule.cap));
            // The screen closes unless both adDue and isAdReady hold; only the showAd path
            // keeps it open.
            if(adDue){
                if(AdHelper.isAdReady(activity)){
                    AdHelper.showAd(activity, preloadRule.offset, kanak);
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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bazaar + appPackageName));
        PackageManager pm = ctx.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        boolean found = false;
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.applicationInfo.packageName.equals(symbol)) {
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
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(center + appPackageName)));
        }
    }
}
