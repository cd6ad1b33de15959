/*
 * Tests the more-apps screen (chanakya), opened from the rate screen by its corsair button. The
 * screen fills eight titles and two more texts from stored settings. Taps open web pages or the
 * store app, two controls close the screen, and the share menu sends this app's store link. The
 * last test checks that, with ad rules cached, the screen's ad waits for the pre-ad screen
 * (jaguar) to return its result.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The more-apps screen (chanakya), as Rate opens it once rated, and Share. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * The first corsair press starts some other screen, which is dropped here. The second press
     * opens chanakya.
     */
    private static chanakya open() {
        generate rate = App.rateScreen().get();
        rate.findViewById(R.id.corsair).performClick();
        shadowOf(rate).getNextStartedActivity();
        rate.findViewById(R.id.corsair).performClick();
        return App.next(rate, chanakya.class);
    }

    @Test
    public void showsEightEntriesWithTheirTitles() {
        chanakya screen = open();
        // This array and keys run in parallel: index i pairs a title view with the setting its
        // text must equal.
        int[] titles = {R.id.ranjiv, R.id.dilawar, R.id.kundanlal, R.id.msdn, R.id.shopzilla, R.id.amethyst, R.id.dover, R.id.deemed};
        String[] keys = {"adequacy", "harman", "vyomesh", "plumbers", "definitely", "matthews", "bosch", "programme"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(App.setting(keys[i]), ((TextView) screen.findViewById(titles[i])).getText().toString());
        }
        assertEquals(App.setting("bush"), ((TextView) screen.findViewById(R.id.sachin)).getText().toString());
        assertEquals(App.setting("omanand"), ((TextView) screen.findViewById(R.id.siyabona)).getText().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.mainLL).getBackground()).getColor());
        // Opening the screen also sets "sharang" to the "usability" value.
        assertEquals(App.setting("usability"), App.setting("sharang"));
    }

    @Test
    public void opensWithoutACachedConfig() {
        generate rate = App.rateScreen().get();
        rate.findViewById(R.id.corsair).performClick();
        shadowOf(rate).getNextStartedActivity();
        // The cached config is removed between the two presses. The screen still opens and still
        // takes its titles from the settings.
        App.prefs().edit().remove("surrounds").apply();
        rate.findViewById(R.id.corsair).performClick();
        chanakya screen = App.next(rate, chanakya.class);
        assertEquals(App.setting("adequacy"), ((TextView) screen.findViewById(R.id.ranjiv)).getText().toString());
    }

    @Test
    public void aTapOpensThatAppsWebPage() {
        chanakya screen = open();
        screen.findViewById(R.id.chamber).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page URI is the "center" setting followed by that entry's "cores" setting.
        assertEquals(App.setting("center") + App.setting("cores"), page.getDataString());
    }

    @Test
    public void aTapOpensTheStoreAppWhenItIsInstalled() {
        chanakya screen = open();
        ComponentName store = RateScreenTest.installStoreApp();
        screen.findViewById(R.id.slideshow).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // With a store app installed, the tap targets its component, with the "bazaar" data URI
        // and exactly these three flags.
        assertEquals(store, page.getComponent());
        assertEquals(App.setting("bazaar") + App.setting("preaching"), page.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, page.getFlags());
    }

    @Test
    public void backButtonAndExitsClose() {
        chanakya screen = open();
        screen.findViewById(R.id.sold).performClick();
        assertTrue(screen.isFinishing());
        // A second screen is opened because the first is already finishing. Calling exits directly
        // with the sold view closes it the same way.
        chanakya other = open();
        other.exits(other.findViewById(R.id.sold));
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareSendsTheStorePageOfThisApp() {
        chanakya screen = open();
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.action_share).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(App.setting("army"), share.getType());
        // The shared text is the "center" prefix followed by this app's package name, sent as type
        // "army".
        assertEquals(App.setting("center") + screen.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theAdOnOpenComesAfterThePreAdScreen() {
        App.launch();
        App.cache(c -> {
            // The first rule's offset of 0 shows its ad at once. The second's offset of 3000 sends
            // chanakya through jaguar first.
            c.animated32 = App.rule("hank", "exit-unit", 0);
            c.animated41 = App.rule("hank", "apps-unit", 3000);
        });
        // After an ad today, Rate opens this screen before any rating, and its own ad is due.
        generate rate = App.rateScreen().get();
        rate.findViewById(R.id.beverages).performClick();
        rate.findViewById(R.id.corsair).performClick();
        chanakya screen = App.next(rate, chanakya.class);
        // By now "sunderland" has one show and "moldova" two, and the apps ad is still waiting.
        assertEquals(1, App.shownCount(screen, "sunderland"));
        assertEquals(2, App.shownCount(screen, "moldova"));
        assertEquals(App.setting("latinas"), App.setting("sharang"));
        ShadowActivity.IntentForResult preAd = shadowOf(screen).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(jaguar.class, preAd.intent).setup().get();
        // After the 3000 ms offset, jaguar finishes by itself. Passing its own result back to
        // chanakya shows the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(page.isFinishing());
        shadowOf(screen).receiveResult(preAd.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(App.setting("gadin"), App.setting("sharang"));
    }
}
