package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2 to 6: the rate/exit screen (generate) as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class RateScreenTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("assists", 0);

    private ActivityController<generate> start() {
        return Robolectric.buildActivity(generate.class).setup();
    }

    private String text(generate screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingPromptShowsTheBarWhenNotYetRated() {
        generate screen = start().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fifth).getVisibility());
        assertEquals("Do you like these wallpapers? Rate us", text(screen, R.id.elementary));
        assertEquals("HD Wallpaper", text(screen, R.id.kusumakar));
        assertEquals("Enjoy your wallpapers", text(screen, R.id.mahadev));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.beverages).getVisibility());
        assertEquals(0, prefs.getLong("heights", 0));
    }

    @Test
    public void ratedOrAdSeenTodayShowsThanksWithoutTheBar() {
        prefs.edit().putLong("agenda", 1).apply();
        generate screen = start().get();
        assertEquals(View.GONE, screen.findViewById(R.id.fifth).getVisibility());
        assertEquals("Thank you for your support", text(screen, R.id.elementary));
    }

    @Test
    public void anAdDueAtStartIsShownInsteadOfTheBarAndTheScreenStaysAfterIt() {
        // The "open" rule (minimum 2, cadence 3) is due at its third chance.
        prefs.edit().putLong("stoutopen", 2).apply();
        ActivityController<generate> controller = start();
        assertEquals(View.GONE, controller.get().findViewById(R.id.fifth).getVisibility());
        assertEquals("Thank you for your support", text(controller.get(), R.id.elementary));
        assertEquals(1, AdHelper.getParcelCount(controller.get(), "open"));
        assertEquals("ad", prefs.getString("sharang", ""));
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void viragoHidesExitWithAdCentresRateAndCountsHeights() {
        // First arm: butter + drosophila above teresa (1) with "whilst" equal to "emphasis".
        prefs.edit().putLong("butter", 1).putLong("drosophila", 1).apply();
        generate screen = start().get();
        assertEquals(View.GONE, screen.findViewById(R.id.beverages).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) screen.findViewById(R.id.corsair).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs.getLong("heights", 0));
        // Second arm: negligence + bitches above 15 and butter + drosophila above 1, whilst aside.
        prefs.edit().putString("emphasis", "other").putLong("negligence", 10).putLong("bitches", 6).apply();
        assertEquals(View.GONE, start().get().findViewById(R.id.beverages).getVisibility());
        prefs.edit().putLong("bitches", 5).apply();
        assertEquals(View.VISIBLE, start().get().findViewById(R.id.beverages).getVisibility());
        assertEquals(2, prefs.getLong("heights", 0));
    }

    @Test
    public void rateOpensTheStorePageThenTheMoreAppsScreen() {
        generate screen = start().get();
        screen.findViewById(R.id.corsair).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalvomex.wallpaper.hdwallpaper", page.getDataString());
        assertEquals(1, prefs.getLong("agenda", 0));
        screen.findViewById(R.id.corsair).performClick();
        assertEquals(chanakya.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStoreAppWhenItIsInstalled() {
        ComponentName store = installStoreApp();
        generate screen = start().get();
        screen.findViewById(R.id.corsair).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(store, page.getComponent());
        assertEquals("market://details?id=com.dalvomex.wallpaper.hdwallpaper", page.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        assertEquals(flags, page.getFlags() & flags);
    }

    @Test
    public void onceRatedAMatchingDevarpanaOpensTheMembersLink() {
        // "devarpana" is "apps": it must equal "butler" with an even butter + drosophila, or "dime".
        prefs.edit().putLong("agenda", 1).putString("butler", "apps").apply();
        generate screen = start().get();
        screen.findViewById(R.id.corsair).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://search?q=wallpapers", link.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, link.getFlags());
        assertEquals("link", prefs.getString("sharang", ""));
        prefs.edit().putLong("butter", 1).apply();
        screen = start().get();
        screen.findViewById(R.id.corsair).performClick();
        assertEquals(chanakya.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        prefs.edit().putString("dime", "apps").apply();
        screen = start().get();
        screen.findViewById(R.id.corsair).performClick();
        assertEquals("market://search?q=wallpapers", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** Installs the store app named by "symbol", showing "market:" pages. */
    static ComponentName installStoreApp() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
        return store;
    }

    @Test
    public void exitClosesTheScreen() {
        generate screen = start().get();
        screen.findViewById(R.id.brandy).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitWithAdShowsThePreloadedAdOrCloses() {
        generate screen = start().get();
        screen.findViewById(R.id.beverages).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(1, AdHelper.getParcelCount(screen, "exit"));
        assertEquals(1, AdHelper.getParcelCount(screen, "all"));
        assertEquals("ad", prefs.getString("sharang", ""));
        // Once rated, no ad is due and the button only closes the screen.
        prefs.edit().putLong("agenda", 1).apply();
        screen.findViewById(R.id.beverages).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, AdHelper.getParcelCount(screen, "exit"));
    }

    @Test
    public void returningStaysOrClosesBySharang() {
        ActivityController<generate> controller = start();
        prefs.edit().putString("sharang", "preview").apply();
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertEquals("rate", prefs.getString("sharang", ""));
        // The last ad shown was the "exit" one, not the "open" one: an "ad" marker closes.
        controller.get().findViewById(R.id.beverages).performClick();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals("rate", prefs.getString("sharang", ""));
    }

    @Test
    public void returningReloadsThePreloadWhenItIsGone() {
        ActivityController<generate> controller = start();
        AdHelper.destroyAds(controller.get());
        assertFalse(AdHelper.isAdReady(controller.get()));
        controller.pause().resume();
        assertTrue(AdHelper.isAdReady(controller.get()));
        assertEquals("exit", AdHelper.sharedClickTag);
    }
}
