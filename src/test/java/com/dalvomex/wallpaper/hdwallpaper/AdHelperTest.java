/*
 * Tests AdHelper's static ad flow on a rate screen (generate), reached by clicking creampie in the
 * launched gallery. Each test first clears UnityAds' static state by reflection, then drives
 * AdHelper through setNetwork, loadAdWithExtra (load, then show), loadAdWithClickTag (preload
 * only), showAd, isAdReady and destroyAds. Results are read back as shown and click counts per
 * tag, the latest toast, and the "sharang" setting compared with other stored settings. To imitate
 * a person's click, the tests take listeners out of AdHelper's private static ad fields.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The pre-ad screen, ad caps, and loading and showing ads on each network. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * App.prefs opens the same "assists" file that App.setting reads, so edits made here are seen
     * by the later App.setting comparisons.
     */
    private final SharedPreferences prefs = App.prefs();
    /**
     * The launcher screen; preload tests use it as a screen other than the one that loaded the ad.
     */
    private aerosol gallery;
    private generate screen;

    /**
     * The reset runs before the launch, so each test's launch finds UnityAds uninitialized and
     * with no listener.
     */
    @Before
    public void startTheApp() throws ReflectiveOperationException {
        // The Unity stand-in is process-wide, as the SDK is: each test starts with it uninitialized.
        set(UnityAds.class, "initialized", false);
        set(UnityAds.class, "listener", null);
        gallery = App.launch();
        gallery.findViewById(R.id.creampie).performClick();
        // App.next asserts that the Set click started generate, then builds that screen from the
        // started intent.
        screen = App.next(gallery, generate.class);
    }

    /**
     * getDeclaredField looks only at fields declared on that exact class, and the null target only
     * works for static fields.
     */
    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The listener an ad object of AdHelper's static field holds, as a person's click reaches it. */
    private static Object listenerOf(String adField) throws ReflectiveOperationException {
        // This fails with a NullPointerException if nothing has been loaded into that field yet,
        // so call it only after a load on the matching network.
        Field ad = AdHelper.class.getDeclaredField(adField);
        ad.setAccessible(true);
        Object interstitial = ad.get(null);
        Field listener = interstitial.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        return listener.get(interstitial);
    }

    private String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * With arguments 2, 3 and 5, calls 1 to 9 are due only at 3, 6 and 9. Storing 5 under
     * "exilecadence" (the tag after "exile"), which equals the last argument, makes the next three
     * calls all not due.
     */
    @Test
    public void interstitialIsDuePastTheMinimumOnTheCadenceUnderTheDailyCap() {
        StringBuilder due = new StringBuilder();
        for (int call = 1; call <= 9; call++) {
            if (AdHelper.shouldShowInterstitial(screen, "cadence", 2L, 3L, 5L)) due.append(call).append(' ');
        }
        assertEquals("3 6 9 ", due.toString());
        prefs.edit().putLong("exilecadence", 5).apply();
        for (int call = 10; call <= 12; call++) {
            assertFalse(AdHelper.shouldShowInterstitial(screen, "cadence", 2L, 3L, 5L));
        }
    }

    @Test
    public void loadAdWithExtraShowsTheAdOnceLoadedOnEachNetwork() {
        // Each row holds a network's setting, an ad id in that network's form (Unity's contains
        // '#'), and the tag counts are kept under.
        String[][] cases = {{App.setting("hank"), "unit", "a"}, {App.setting("acres"), "placement", "f"}, {App.setting("worries"), "game#video", "u"}};
        for (String[] c : cases) {
            // Resetting "sharang" before each load lets the check below show that this load, not
            // an earlier one, changed it.
            prefs.edit().putString("sharang", App.setting("abhivira")).apply();
            AdHelper.setNetwork(c[0]);
            AdHelper.loadAdWithExtra(c[1], screen, 0L, c[2]);
            assertEquals(c[0], 1, AdHelper.getShownCount(screen, c[2]));
            assertEquals(c[0], App.setting("gadin"), App.setting("sharang"));
            assertEquals(c[2], AdHelper.placementName);
        }
        // The "moldova" suffix reaches 3 after one show on each network, so it counts shows across
        // all networks.
        assertEquals(3, App.shownCount(screen, "moldova"));
    }

    @Test
    public void preAdScreenOpensFirstAndTheAdFollowsOnlyItsOkResult() {
        // A delay of 1000 ms means the ad is not shown at once: the pre-ad screen (jaguar) is
        // started for a result, with the request code from "jagadev".
        AdHelper.setNetwork(App.setting("acres"));
        AdHelper.loadAdWithExtra("placement", screen, 1000L, "pre");
        assertEquals(App.setting("latinas"), App.setting("sharang"));
        ShadowActivity.IntentForResult preAd = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Integer.parseInt(App.setting("jagadev")), preAd.requestCode);
        Activity page = Robolectric.buildActivity(jaguar.class, preAd.intent).setup().get();
        // The text is the first child of the first child of the content view.
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(App.setting("based"), text.getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) text.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // After exactly the 1000 ms passed to the load, the pre-ad screen sets RESULT_OK and an
        // intent carrying the "landlords" extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().hasExtra(App.setting("landlords")));
        // A cancelled result leaves "sharang" unchanged. Only the OK result with jaguar's own
        // intent moves it to "gadin".
        shadowOf(screen).receiveResult(preAd.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(App.setting("latinas"), App.setting("sharang"));
        shadowOf(screen).receiveResult(preAd.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(App.setting("gadin"), App.setting("sharang"));
    }

    @Test
    public void preAdScreenWithoutExtrasStays() {
        // Built without extras, jaguar is still not finishing after 10 s, but it has still set
        // "sharang" from "abhivira" to "latinas".
        prefs.edit().putString("sharang", App.setting("abhivira")).apply();
        Activity page = Robolectric.buildActivity(jaguar.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(page.isFinishing());
        assertEquals(App.setting("latinas"), App.setting("sharang"));
    }

    @Test
    public void preloadIsReadyAndShownOnlyForTheLoadersScreenOnEachNetwork() {
        // "awake" turns on toasts, which the "bait" check below needs.
        prefs.edit().putBoolean("awake", true).apply();
        String[][] cases = {{App.setting("hank"), "unit", "a"}, {App.setting("acres"), "placement", "f"}, {App.setting("worries"), "game#video", "u"}};
        for (String[] c : cases) {
            AdHelper.setNetwork(c[0]);
            AdHelper.loadAdWithClickTag(c[1], screen, c[2]);
            assertEquals(c[0], 0, AdHelper.getShownCount(screen, c[2]));
            assertTrue(c[0], AdHelper.isAdReady(screen));
            assertFalse(c[0], AdHelper.isAdReady(gallery));
            // Showing on a screen other than the loader's toasts "bait", shows nothing, and leaves
            // the preload for the right screen.
            AdHelper.showAd(gallery, 0, c[2]);
            assertEquals(App.setting("bait"), lastToast());
            assertEquals(c[0], 0, AdHelper.getShownCount(screen, c[2]));
            prefs.edit().putString("sharang", App.setting("abhivira")).apply();
            AdHelper.showAd(screen, 0, c[2]);
            assertEquals(c[0], 1, AdHelper.getShownCount(screen, c[2]));
            assertEquals(c[0], App.setting("gadin"), App.setting("sharang"));
        }
        // The stand-in completes the Unity play it shows, credited to the preload's tag.
        assertEquals(1, AdHelper.getClickCount(screen, "u"));
    }

    @Test
    public void clicksAndFinishedPlaysCountGiants() throws ReflectiveOperationException {
        AdHelper.setNetwork(App.setting("hank"));
        AdHelper.loadAdWithExtra("unit", screen, 0L, "a");
        ((AdListener) listenerOf("adMobInterstitial")).onAdLeftApplication();
        assertEquals(1, AdHelper.getClickCount(screen, "a"));
        AdHelper.loadAdWithClickTag("unit", screen, "p");
        ((AdListener) listenerOf("adMobInterstitialShared")).onAdLeftApplication();
        assertEquals(1, AdHelper.getClickCount(screen, "p"));
        AdHelper.setNetwork(App.setting("acres"));
        AdHelper.loadAdWithExtra("placement", screen, 0L, "f");
        ((InterstitialAdListener) listenerOf("fbInterstitialAlt")).onAdClicked(null);
        assertEquals(1, AdHelper.getClickCount(screen, "f"));
        // The stand-in completes each Unity play it shows; a skipped play counts nothing.
        AdHelper.setNetwork(App.setting("worries"));
        AdHelper.loadAdWithExtra("game#video", screen, 0L, "u");
        assertEquals(1, AdHelper.getClickCount(screen, "u"));
        Field unity = UnityAds.class.getDeclaredField("listener");
        unity.setAccessible(true);
        IUnityAdsListener listener = (IUnityAdsListener) unity.get(null);
        // The same listener counts ERROR finishes but not SKIPPED ones, as the counts 1, 1 and 2
        // show.
        listener.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
        assertEquals(1, AdHelper.getClickCount(screen, "u"));
        listener.onUnityAdsFinish("video", UnityAds.FinishState.ERROR);
        assertEquals(2, AdHelper.getClickCount(screen, "u"));
        // "moldova" collects every click above: 1 + 1 + 1 + 2 = 5.
        assertEquals(5, AdHelper.getClickCount(screen, App.setting("moldova")));
    }

    @Test
    public void failedLoadsAreToastedOnlyWhenAwake() {
        AdHelper.setNetwork(App.setting("hank"));
        AdHelper.loadAdWithExtra("", screen, 0L, "a");
        // While "awake" is unset, the failed AdMob load toasts nothing.
        assertEquals(0, ShadowToast.shownToastCount());
        prefs.edit().putBoolean("awake", true).apply();
        AdHelper.loadAdWithExtra("", screen, 0L, "a");
        assertEquals("1" + App.setting("dealing"), lastToast());
        AdHelper.setNetwork(App.setting("acres"));
        AdHelper.loadAdWithClickTag("", screen, "f");
        // A failed Facebook preload toasts its own message, and no failed load counts a show.
        assertEquals("No placement id", lastToast());
        assertEquals(0, App.shownCount(screen, "moldova"));
    }

    @Test
    public void unknownNetworksAndMalformedUnityPlacementsToastChemmal() {
        prefs.edit().putBoolean("awake", true).apply();
        // The auto-show load toasts a malformed Unity placement, the preload an unknown network.
        AdHelper.setNetwork(App.setting("worries"));
        // Each of the five calls on the unknown network "other" adds one toast, counted 1 to 5,
        // and the last one reads "chemmal".
        AdHelper.loadAdWithClickTag("no-hash", screen, "u");
        assertEquals(0, ShadowToast.shownToastCount());
        AdHelper.loadAdWithExtra("no-hash", screen, 0L, "u");
        assertEquals(App.setting("chemmal"), lastToast());
        AdHelper.setNetwork("other");
        AdHelper.loadAdWithExtra("unit", screen, 0L, "o");
        assertEquals(1, ShadowToast.shownToastCount());
        AdHelper.loadAdWithClickTag("unit", screen, "o");
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(AdHelper.isAdReady(screen));
        assertEquals(3, ShadowToast.shownToastCount());
        AdHelper.showAd(screen, 0, "o");
        assertEquals(4, ShadowToast.shownToastCount());
        AdHelper.destroyAds(screen);
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(App.setting("chemmal"), lastToast());
    }

    @Test
    public void destroyAdsReleasesThePreload() {
        for (String network : new String[] {App.setting("hank"), App.setting("acres")}) {
            AdHelper.setNetwork(network);
            AdHelper.loadAdWithClickTag("unit", screen, "p");
            assertTrue(network, AdHelper.isAdReady(screen));
            AdHelper.destroyAds(screen);
            assertFalse(network, AdHelper.isAdReady(screen));
        }
    }
}
