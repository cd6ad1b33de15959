package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Jobs 7 and 8: the more-apps screen (chanakya) and Share. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("assists", 0);

    @Before
    public void rateOnce() {
        // The launcher loads the shipped settings; rating takes the user on to this screen.
        generate rate = Robolectric.buildActivity(generate.class).setup().get();
        rate.findViewById(R.id.corsair).performClick();
    }

    private chanakya open() {
        return Robolectric.buildActivity(chanakya.class).setup().get();
    }

    @Test
    public void showsEightEntriesWithTheirTitles() {
        chanakya screen = open();
        int[] titles = {R.id.ranjiv, R.id.dilawar, R.id.kundanlal, R.id.msdn, R.id.shopzilla, R.id.amethyst, R.id.dover, R.id.deemed};
        String[] expected = {"Flowers", "Cities", "Space", "Animals", "Ocean", "Mountains", "Abstract", "Sunsets"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(expected[i], ((TextView) screen.findViewById(titles[i])).getText().toString());
        }
        assertEquals("Featured", ((TextView) screen.findViewById(R.id.sachin)).getText().toString());
        assertEquals("Free", ((TextView) screen.findViewById(R.id.siyabona)).getText().toString());
        assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.mainLL).getBackground()).getColor());
        assertEquals("more", prefs.getString("sharang", ""));
    }

    @Test
    public void isReachedFromTheRateScreenOnceRated() {
        generate rate = Robolectric.buildActivity(generate.class).setup().get();
        rate.findViewById(R.id.corsair).performClick();
        Intent next = shadowOf(rate).getNextStartedActivity();
        assertEquals(chanakya.class.getName(), next.getComponent().getClassName());
        chanakya screen = Robolectric.buildActivity(chanakya.class, next).setup().get();
        assertEquals("Sunsets", ((TextView) screen.findViewById(R.id.deemed)).getText().toString());
    }

    @Test
    public void aTapOpensThatAppsWebPage() {
        chanakya screen = open();
        screen.findViewById(R.id.chamber).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wallpaper.sunsets", page.getDataString());
    }

    @Test
    public void aTapOpensTheStoreAppWhenItIsInstalled() {
        ComponentName store = RateScreenTest.installStoreApp();
        chanakya screen = open();
        screen.findViewById(R.id.slideshow).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(store, page.getComponent());
        assertEquals("market://details?id=com.example.wallpaper.flowers", page.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, page.getFlags());
    }

    @Test
    public void backButtonAndExitsClose() {
        chanakya screen = open();
        screen.findViewById(R.id.sold).performClick();
        assertTrue(screen.isFinishing());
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
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalvomex.wallpaper.hdwallpaper", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theAdOnOpenComesAfterThePreAdScreen() {
        // Not rated yet: the "apps" rule allows an ad, shown after a 3000 ms pre-ad screen.
        prefs.edit().putLong("agenda", 0).apply();
        chanakya screen = open();
        assertEquals(1, AdHelper.getParcelCount(screen, "apps"));
        assertEquals(1, AdHelper.getParcelCount(screen, "all"));
        assertEquals("preview", prefs.getString("sharang", ""));
        ShadowActivity.IntentForResult preAd = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(jaguar.class.getName(), preAd.intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(jaguar.class, preAd.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(page.isFinishing());
        shadowOf(screen).receiveResult(preAd.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("ad", prefs.getString("sharang", ""));
    }
}
