package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (README: start the app): the launcher activity that the manifest
 * names, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheGalleryWithTheShippedSettings() {
        aerosol screen = App.launch();
        Gallery gallery = screen.findViewById(R.id.smtp);
        System.out.println("Started " + screen.getClass().getSimpleName() + ", which shows:");
        print(screen.getWindow().getDecorView());
        System.out.println("  a gallery of " + gallery.getCount() + " wallpapers");

        SharedPreferences prefs = App.prefs();
        assertEquals(screen.getResources().getStringArray(R.array.lent).length, gallery.getCount());
        assertEquals(1, prefs.getLong("beanie", 0));
        // The default config, made from the loaded settings, is cached under the "returning" version.
        assertEquals(Long.parseLong(App.setting("returning")), prefs.getLong("jewelry", 0));
        RemoteConfig cached = App.cached();
        assertEquals(Long.parseLong(App.setting("alba")), cached.varindra);
        assertEquals(App.setting("gardener"), cached.sticky);
        assertEquals("", cached.animated21);
        App.launch();
        assertEquals(2, prefs.getLong("beanie", 0));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Button) {
            System.out.println("  Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup && !(view instanceof Gallery)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
