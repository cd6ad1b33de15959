/*
 * Robolectric tests of how a gallery launch syncs its cached RemoteConfig with one node of the
 * Realtime Database and applies it. The node holds an AdSlot whose tally is the config and whose
 * pradosh is its version. publish() writes the node as the console would, stored() reads it back,
 * and clearTheDatabase() deletes it after each test because the in-memory database is one per
 * process. Most tests launch once to seed the cache, publish a change, launch again and check the
 * "jewelry" version, the cached fields and the ad shows.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

/** The gallery syncs its config with the Realtime Database and applies it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesOnDevice.class)
public class RemoteSettingsTest {

    /**
     * A reference holds only a path, so every call addresses the same node, the "fashioned" and
     * "vikesh" settings joined.
     */
    private static DatabaseReference node() {
        return FirebaseDatabase.getInstance().getReference(App.setting("fashioned") + App.setting("vikesh"));
    }

    @After
    public void clearTheDatabase() {
        // Setting null removes the node; without it the next test's first launch would find this
        // test's data.
        node().setValue(null);
    }

    /** Reads the node as the database's console shows it. */
    private static AdSlot stored() {
        // A one-element array lets the anonymous listener pass its result out, since the locals it
        // captures must be effectively final.
        AdSlot[] slot = {null};
        node().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                slot[0] = dataSnapshot.getValue(AdSlot.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        // The read is posted to the main looper, so idling runs onDataChange before slot[0] is
        // returned; it returns null when no node exists.
        shadowOf(Looper.getMainLooper()).idle();
        return slot[0];
    }

    /** Sets the node from the console: the cached config changed as given, under the given version. */
    private static void publish(long version, Consumer<RemoteConfig> change) {
        // Starting from the current cache means the published config differs only by the change.
        AdSlot slot = new AdSlot();
        slot.tally = App.cached();
        change.accept(slot.tally);
        slot.pradosh = version;
        node().setValue(slot);
    }

    /**
     * The version under which the defaults are cached and pushed; tests publish versions relative
     * to it.
     */
    private static long returning() {
        return Long.parseLong(App.setting("returning"));
    }

    private static final Consumer<RemoteConfig> ADS = c -> {
        c.animated21 = App.rule("hank", "launch-unit", 0);
        c.animated22 = App.rule("hank", "gallery-unit", 0);
    };

    @Test
    public void firstStartPushesTheDefaultsAndAppliesThem() {
        aerosol gallery = App.launch();
        AdSlot slot = stored();
        assertEquals(returning(), slot.pradosh);
        assertEquals(App.setting("surrounds"), new Gson().toJson(slot.tally));
        assertEquals(App.setting("gardener"), slot.tally.sticky);
        assertEquals(0, App.shownCount(gallery, "wretch"));
        assertTrue(App.prefs().getBoolean("boyd", false));
    }

    @Test
    public void aNewerVersionIsFetchedAndItsAdsRun() {
        App.launch();
        // The first launch seeds the cache that publish starts from; the next launch finds the
        // higher version and takes it.
        publish(returning() + 1, ADS);
        aerosol gallery = App.launch();
        assertEquals(returning() + 1, App.prefs().getLong("jewelry", 0));
        assertEquals(App.rule("hank", "gallery-unit", 0), App.cached().animated22);
        assertEquals(1, App.shownCount(gallery, "wretch"));
        assertTrue(AdHelper.isAdReady(gallery));
        assertEquals(App.setting("includes"), AdHelper.sharedClickTag);
    }

    @Test
    public void version999KeepsTheCache() {
        App.launch();
        String defaults = App.setting("surrounds");
        // 999 is greater than "returning", yet the next launch keeps the cached version, so this
        // value is handled apart from the newer-version rule.
        publish(999, ADS);
        aerosol gallery = App.launch();
        assertEquals(defaults, App.setting("surrounds"));
        assertEquals(returning(), App.prefs().getLong("jewelry", 0));
        assertEquals(0, App.shownCount(gallery, "wretch"));
    }

    @Test
    public void aStickyEqualToInhibitorsTurnsAwakeOnAndLoadsNoAd() {
        App.launch();
        assertFalse(App.prefs().getBoolean("awake", true));
        // andThen applies ADS first and then sticky, so ad rules are present, yet none loads once
        // sticky matches "inhibitors".
        publish(returning() + 1, ADS.andThen(c -> c.sticky = App.setting("inhibitors")));
        aerosol gallery = App.launch();
        assertTrue(App.prefs().getBoolean("awake", false));
        assertEquals(0, App.shownCount(gallery, "wretch"));
    }

    @Test
    public void diagnoseDecidesWhetherTheLaunchKeepsItsAds() {
        App.launch();
        publish(returning() + 1, c -> c.diagnose = 0);
        App.launch();
        assertFalse(App.prefs().getBoolean("boyd", true));
        // Each publish raises the version so that the launch fetches it: diagnose 0 clears boyd,
        // and diagnose equal to "returning" sets it again.
        publish(returning() + 2, c -> c.diagnose = returning());
        App.launch();
        assertTrue(App.prefs().getBoolean("boyd", false));
    }

    @Test
    public void offlineTheCacheIsAppliedWithoutAskingTheDatabase() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the launch skips the database, so the cache alone drives the ad
        // and stored() finds no node.
        shadowOf(network).setActiveNetworkInfo(null);
        App.launch();
        App.cache(ADS);
        aerosol gallery = App.launch();
        assertEquals(1, App.shownCount(gallery, "wretch"));
        assertNull(stored());
    }
}
