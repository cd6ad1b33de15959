package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

/** Drives the app as its user does, from the launcher; shared by the tests. */
final class App {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("assists", Context.MODE_PRIVATE);
    }

    /** A value of the settings that the launcher loaded. */
    static String setting(String key) {
        return prefs().getString(key, "");
    }

    /** Starts the launcher that the manifest names, as a tap on the app's icon does. */
    static aerosol launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(aerosol.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(aerosol.class, launch).setup().get();
    }

    /** The screen that from started last, as Android builds it from the intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rate screen, as Set opens it from the gallery. */
    static ActivityController<generate> rateScreen() {
        aerosol gallery = launch();
        gallery.findViewById(R.id.creampie).performClick();
        return Robolectric.buildActivity(generate.class, shadowOf(gallery).getNextStartedActivity()).setup();
    }

    /** An ad rule on the network that key names, due at every chance, under the daily "exile" cap. */
    static String rule(String networkKey, String placement, long offset) {
        long cap = Long.parseLong(setting("returning")) + 1;
        return "1, 0, " + offset + ", " + cap + ", 5, 1, " + setting(networkKey) + ", " + placement;
    }

    static RemoteConfig cached() {
        return new Gson().fromJson(setting("surrounds"), RemoteConfig.class);
    }

    /** Changes the cached config, as a sync with the remote settings would have stored it. */
    static void cache(Consumer<RemoteConfig> change) {
        RemoteConfig config = cached();
        change.accept(config);
        prefs().edit().putString("surrounds", new Gson().toJson(config)).apply();
    }

    static long shownCount(Activity screen, String suffixKey) {
        return AdHelper.getShownCount(screen, setting(suffixKey));
    }
}
