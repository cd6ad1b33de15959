/*
 * Robolectric tests of the generate activity as App.rateScreen() or the gallery's Set and Save
 * buttons open it. They check which views show, the texts they carry, the intents the Rate button
 * (corsair) starts, how brandy and beverages close the screen, and the preference counters that
 * change. rate() uses up the first Rate press so that later screens count as rated, and
 * setThenSave() drives one gallery launch through both buttons. App.cache edits the cached config,
 * so each change has to come before the rateScreen() or setThenSave() call whose screen should see
 * it.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rate/exit screen (generate), as Set and Save open it from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class RateScreenTest {

    /**
     * Read after actions to check the counters that screens write, such as "agenda" and "heights";
     * JUnit builds a new test instance, and so reads this again, for every test.
     */
    private final SharedPreferences prefs = App.prefs();

    /**
     * Casts the view to TextView, so an id that names another kind of view fails with
     * ClassCastException instead of comparing wrongly.
     */
    private static String text(generate screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Rates the app on a rate screen: Rate's first press opens the store page. */
    private static void rate() {
        generate screen = App.rateScreen().get();
        screen.findViewById(R.id.corsair).performClick();
        // Takes the store intent that the press started off the queue; the test only needs the
        // press itself, after which new screens show as rated.
        shadowOf(screen).getNextStartedActivity();
    }

    /** Sets, then saves a wallpaper in one launch: the rate screens that the two open. */
    private static generate[] setThenSave() {
        aerosol gallery = App.launch();
        // The write permission is granted before either click, so Save does not stop at a
        // permission request.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.findViewById(R.id.creampie).performClick();
        // App.next collects the screen that Set started before Save is clicked, so the array is
        // always in the order Set screen, then Save screen.
        generate afterSet = App.next(gallery, generate.class);
        gallery.findViewById(R.id.scans).performClick();
        return new generate[] {afterSet, App.next(gallery, generate.class)};
    }

    @Test
    public void ratingPromptShowsTheBarWhenNotYetRated() {
        generate screen = App.rateScreen().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fifth).getVisibility());
        assertEquals(App.setting("economics"), text(screen, R.id.elementary));
        assertEquals(App.setting("veera"), text(screen, R.id.kusumakar));
        assertEquals(App.setting("discretion"), text(screen, R.id.corsair));
        assertEquals(App.setting("mutations"), text(screen, R.id.beverages));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.beverages).getVisibility());
        // After a single rating press, a new screen hides fifth and its elementary text changes
        // from the "economics" setting to the "wahab" setting.
        rate();
        screen = App.rateScreen().get();
        assertEquals(View.GONE, screen.findViewById(R.id.fifth).getVisibility());
        assertEquals(App.setting("wahab"), text(screen, R.id.elementary));
    }

    @Test
    public void anAdDueAtStartIsShownInsteadOfTheBarAndTheScreenStaysAfterIt() {
        App.launch();
        // Cached after launch and before rateScreen(), so the screen created next reads this rule
        // for its start ad.
        App.cache(c -> c.animated31 = App.rule("hank", "open-unit", 0));
        ActivityController<generate> controller = App.rateScreen();
        assertEquals(View.GONE, controller.get().findViewById(R.id.fifth).getVisibility());
        assertEquals(App.setting("wahab"), text(controller.get(), R.id.elementary));
        // One show of the "timing" ad takes the place of the rating bar, and it leaves "sharang"
        // equal to the "gadin" setting.
        assertEquals(1, App.shownCount(controller.get(), "timing"));
        assertEquals(App.setting("gadin"), App.setting("sharang"));
        // A pause and resume, as when the user comes back from the ad, must not finish the screen.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void viragoHidesExitWithAdCentresRateAndCountsHeights() {
        // First arm: butter + drosophila above teresa, with "whilst" equal to "emphasis".
        generate[] screens = setThenSave();
        assertEquals(View.VISIBLE, screens[0].findViewById(R.id.beverages).getVisibility());
        // Only the Save screen loses beverages; the Set screen opened just before it in the same
        // launch keeps it.
        assertEquals(View.GONE, screens[1].findViewById(R.id.beverages).getVisibility());
        // getRules() is indexed by the RelativeLayout verb constants, and 0 means the rule is not
        // set, so Rate has lost its right alignment and is centred in the space beverages left.
        int[] rules = ((RelativeLayout.LayoutParams) screens[1].findViewById(R.id.corsair).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs.getLong("heights", 0));
        // Second arm, whilst aside: negligence + bitches above 15 and butter + drosophila above 1.
        App.cache(c -> c.whilst = "other");
        prefs.edit().putLong("negligence", 7).putLong("bitches", 7).apply();
        screens = setThenSave();
        assertEquals(View.VISIBLE, screens[0].findViewById(R.id.beverages).getVisibility());
        assertEquals(View.GONE, screens[1].findViewById(R.id.beverages).getVisibility());
        assertEquals(1, prefs.getLong("heights", 0));
    }

    @Test
    public void rateOpensTheStorePageThenTheMoreAppsScreen() {
        generate screen = App.rateScreen().get();
        screen.findViewById(R.id.corsair).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // With no store app installed, the page is the "center" setting followed by the package
        // name; the next test shows the "bazaar" address being used once a store app can handle
        // it.
        assertEquals(App.setting("center") + screen.getPackageName(), page.getDataString());
        // The first press stores "agenda" as 1; the second press no longer opens the store but
        // starts chanakya, which App.next requires to have been started.
        assertEquals(1, prefs.getLong("agenda", 0));
        screen.findViewById(R.id.corsair).performClick();
        App.next(screen, chanakya.class);
    }

    @Test
    public void rateOpensTheStoreAppWhenItIsInstalled() {
        App.launch();
        // Registered after launch and before the screen exists, so the Rate press can resolve the
        // "bazaar" address to this activity.
        ComponentName store = installStoreApp();
        generate screen = App.rateScreen().get();
        screen.findViewById(R.id.corsair).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(store, page.getComponent());
        assertEquals(App.setting("bazaar") + screen.getPackageName(), page.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        // Masking with the three flags checks only that each of them is set and lets any other
        // flags through.
        assertEquals(flags, page.getFlags() & flags);
    }

    @Test
    public void onceRatedAMatchingDevarpanaOpensTheMembersLink() {
        rate();
        // "devarpana" must equal "butler" with an even butter + drosophila, or "dime".
        App.cache(c -> c.devarpana = App.setting("butler"));
        generate[] screens = setThenSave();
        // On the Set screen Rate still leads to chanakya; only the Save screen opens the members
        // link.
        screens[0].findViewById(R.id.corsair).performClick();
        App.next(screens[0], chanakya.class);
        screens[1].findViewById(R.id.corsair).performClick();
        Intent link = shadowOf(screens[1]).getNextStartedActivity();
        assertEquals(App.setting("inherited") + App.setting("members"), link.getDataString());
        // Unlike the store intent, the flags here must equal the parsed "abdominal" setting
        // exactly.
        assertEquals(Integer.parseInt(App.setting("abdominal")), link.getFlags());
        assertEquals(App.setting("limo"), App.setting("sharang"));
        // With devarpana set to the "dime" setting, even a screen opened directly, without Set and
        // Save, opens the members link.
        App.cache(c -> c.devarpana = App.setting("dime"));
        generate screen = App.rateScreen().get();
        screen.findViewById(R.id.corsair).performClick();
        assertEquals(App.setting("inherited") + App.setting("members"), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** Installs the store app that "symbol" names, showing the pages that "bazaar" addresses. */
    static ComponentName installStoreApp() {
        ComponentName store = new ComponentName(App.setting("symbol"), "Store");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Only the scheme of the "bazaar" address goes into the filter, so any VIEW intent with
        // that scheme resolves to this activity.
        filter.addDataScheme(Uri.parse(App.setting("bazaar")).getScheme());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
        return store;
    }

    @Test
    public void exitClosesTheScreen() {
        generate screen = App.rateScreen().get();
        screen.findViewById(R.id.brandy).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitWithAdShowsThePreloadedAdOrCloses() {
        App.launch();
        // An exit-unit rule in animated32 gives the screen a preloaded ad that beverages can show.
        App.cache(c -> c.animated32 = App.rule("hank", "exit-unit", 0));
        generate screen = App.rateScreen().get();
        screen.findViewById(R.id.beverages).performClick();
        assertFalse(screen.isFinishing());
        // One press shows the ad once, counted under both "kanak" and "moldova", and keeps the
        // screen open.
        assertEquals(1, App.shownCount(screen, "kanak"));
        assertEquals(1, App.shownCount(screen, "moldova"));
        assertEquals(App.setting("gadin"), App.setting("sharang"));
        // Without a ready ad the button only closes the screen.
        AdHelper.destroyAds(screen);
        screen.findViewById(R.id.beverages).performClick();
        assertTrue(screen.isFinishing());
        // The count stays at 1, which proves the second press showed nothing.
        assertEquals(1, App.shownCount(screen, "kanak"));
    }

    @Test
    public void returningStaysOrClosesBySharang() {
        App.launch();
        App.cache(c -> c.animated32 = App.rule("hank", "exit-unit", 0));
        ActivityController<generate> controller = App.rateScreen();
        // Back from the pre-ad screen, which leaves "latinas".
        prefs.edit().putString("sharang", App.setting("latinas")).apply();
        // On resume with sharang at "latinas", the screen stays open and rewrites sharang to the
        // "abhivira" setting.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertEquals(App.setting("abhivira"), App.setting("sharang"));
        // The last ad shown was the "exit" one, not the "open" one: its marker closes.
        controller.get().findViewById(R.id.beverages).performClick();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void returningReloadsThePreloadWhenItIsGone() {
        App.launch();
        App.cache(c -> c.animated32 = App.rule("hank", "exit-unit", 0));
        ActivityController<generate> controller = App.rateScreen();
        // With the ads destroyed none is ready, so the resume below has to load a new one, which
        // sets the shared click tag to the "kanak" setting.
        AdHelper.destroyAds(controller.get());
        assertFalse(AdHelper.isAdReady(controller.get()));
        controller.pause().resume();
        assertTrue(AdHelper.isAdReady(controller.get()));
        assertEquals(App.setting("kanak"), AdHelper.sharedClickTag);
    }
}
