/*
 * Tests the wallpaper gallery (aerosol) by launching it and selecting thumbnails in its Gallery
 * widget, which decodes each chosen wallpaper on an AsyncTask and shows it in radeon. Wallpapers
 * are found through the "crown" string array and compared only by their top-left pixel. The tests
 * cover Set, Share and Save (the last two ask for storage permission first), ads timed by
 * scrolling and by the pre-ad screen, and how pausing, resuming and destroying reload or release
 * the preload. Where a test needs an ad rule, it first launches once, edits the cached "surrounds"
 * config through App.cache, then launches again.
 */
package com.dalvomex.wallpaper.hdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/** The wallpaper gallery (aerosol) as its user drives it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Share and Save both ask for this permission before they act.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static void idle() {
        // This runs the main-looper tasks already queued, such as posted decode results, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resource of the wallpaper at position, as the array "crown" names it. */
    private static int wallpaper(Activity screen, int position) {
        String name = screen.getResources().getStringArray(R.array.crown)[position];
        // The resource type is the "goat" setting. An unknown name gives id 0, and then
        // decodeResource returns null and getPixel throws.
        return screen.getResources().getIdentifier(name, App.setting("goat"), screen.getPackageName());
    }

    /** The colour of the wallpaper at position, as its resource holds it. */
    private static int colourOf(Activity screen, int position) {
        // Only the top-left pixel is compared, so these checks can tell two wallpapers apart only
        // when that pixel differs.
        return BitmapFactory.decodeResource(screen.getResources(), wallpaper(screen, position)).getPixel(0, 0);
    }

    private static int shownColour(aerosol gallery) {
        // This throws ClassCastException if radeon holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.radeon)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static aerosol select(int position) {
        aerosol gallery = App.launch();
        ((Gallery) gallery.findViewById(R.id.smtp)).setSelection(position);
        idle();
        return gallery;
    }

    /** Answers the app's permission request, the only screen it started, as the user's grant does. */
    private static void grantAsked(Activity screen) {
        // Robolectric records the permission request as a started activity. The null check shows
        // that nothing else had been started before the grant.
        assertTrue(shadowOf(screen).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(STORAGE, asked.requestedPermissions[0]);
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED for each
        // permission.
        int[] granted = new int[asked.requestedPermissions.length];
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    @Test
    public void browseShowsTheSelectedWallpaperAndDropsAnOlderDecode() {
        List<Runnable> decodes = new ArrayList<>();
        // Decodes are queued here instead of run, so the test chooses the order in which they
        // finish.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        aerosol gallery = App.launch();
        Gallery thumbnails = gallery.findViewById(R.id.smtp);
        thumbnails.setSelection(1);
        idle();
        // The decode for position 1 is captured before selecting 2 queues a newer one.
        Runnable second = decodes.get(decodes.size() - 1);
        thumbnails.setSelection(2);
        idle();
        decodes.get(decodes.size() - 1).run();
        idle();
        assertEquals(colourOf(gallery, 2), shownColour(gallery));
        // The decode of the second wallpaper ends late: it was cancelled and is not shown.
        second.run();
        idle();
        assertEquals(colourOf(gallery, 2), shownColour(gallery));
    }

    @Test
    public void scrollingShowsThePreloadedAdAfterVarindraPlus5ViewsThenEveryFooter() {
        // The first launch stores the "surrounds" config. Without it, App.cached parses an empty
        // string, Gson returns null, and the edit throws.
        App.launch();
        App.cache(c -> c.animated22 = App.rule("hank", "gallery-unit", 0));
        aerosol gallery = App.launch();
        assertTrue(AdHelper.isAdReady(gallery));
        Adapter adapter = ((Gallery) gallery.findViewById(R.id.smtp)).getAdapter();
        RemoteConfig config = App.cached();
        while (gallery.scrollCount < config.varindra + 5) adapter.getView(0, null, null);
        assertEquals(0, App.shownCount(gallery, "includes"));
        // The first view after scrollCount reaches varindra + 5 shows the preloaded ad.
        adapter.getView(1, null, null);
        assertEquals(1, App.shownCount(gallery, "includes"));
        // For example, with footer 4, the next four views show nothing and the fifth shows the
        // second ad.
        for (int i = 0; i < config.footer; i++) adapter.getView(2, null, null);
        assertEquals(1, App.shownCount(gallery, "includes"));
        adapter.getView(3, null, null);
        assertEquals(2, App.shownCount(gallery, "includes"));
    }

    @Test
    public void setAppliesTheWallpaperAndOpensTheRateScreen() {
        aerosol gallery = select(1);
        gallery.findViewById(R.id.creampie).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(gallery);
        // The system wallpaper gets the selected position's top-left pixel, and the gallery sets
        // RESULT_OK before the rate screen opens.
        assertEquals(colourOf(gallery, 1), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        generate rate = App.next(gallery, generate.class);
        assertEquals(App.setting("towel"), ((TextView) rate.findViewById(R.id.mahadev)).getText().toString());
        assertEquals(1, App.prefs().getLong("butter", 0));
        assertEquals(1, App.prefs().getLong("negligence", 0));
    }

    @Test
    public void shareAsksForThePermissionThenSendsThePngThroughTheFileProvider() {
        aerosol gallery = select(2);
        gallery.findViewById(R.id.installed).performClick();
        // The first press only asks for permission. The grant then carries out the pending share,
        // which starts the first chooser.
        grantAsked(gallery);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        // Once granted, a press shares at once.
        gallery.findViewById(R.id.installed).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(App.setting("message"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI authority equals the package name, and its last segment names a PNG in the cache
        // folder given by "natasha".
        assertEquals(gallery.getPackageName(), image.getAuthority());
        File png = new File(new File(gallery.getCacheDir(), App.setting("natasha")), image.getLastPathSegment());
        assertEquals(colourOf(gallery, 2), BitmapFactory.decodeFile(png.getPath()).getPixel(0, 0));
    }

    @Test
    public void saveCopiesTheWallpaperToDownloadsAndRegistersIt() throws IOException {
        aerosol gallery = select(3);
        gallery.findViewById(R.id.scans).performClick();
        grantAsked(gallery);

        // Saved again, the copy is replaced, not added to.
        gallery.findViewById(R.id.scans).performClick();
        // After two saves, Downloads holds a single file, so the second save overwrote the first
        // copy.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        try (InputStream resource = gallery.getResources().openRawResource(wallpaper(gallery, 3))) {
            // The saved bytes equal the raw resource byte for byte, so the file is copied, not
            // re-encoded.
            assertArrayEquals(resource.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(gallery.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues columns = inserts.get(0).getContentValues();
        assertEquals(saved[0].getAbsolutePath(), columns.getAsString(MediaStore.Images.Media.DATA));
        // The MediaStore insert carries exactly three columns, one of them the saved file's path.
        assertEquals(3, columns.size());

        // Each save opens a rate screen: the first one is skipped here, and the second shows
        // "stunt" plus the file name.
        App.next(gallery, generate.class);
        generate rate = App.next(gallery, generate.class);
        assertEquals(App.setting("stunt") + saved[0].getName(), ((TextView) rate.findViewById(R.id.mahadev)).getText().toString());
        assertEquals(2, App.prefs().getLong("drosophila", 0));
        assertEquals(2, App.prefs().getLong("bitches", 0));
    }

    @Test
    public void returningReloadsThePreloadAndLeavingDestroysIt() {
        App.launch();
        App.cache(c -> c.animated22 = App.rule("hank", "gallery-unit", 0));
        List<Runnable> decodes = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        // The controller is built without the launch intent, so lifecycle steps can be driven one
        // at a time.
        ActivityController<aerosol> controller = Robolectric.buildActivity(aerosol.class).setup();
        aerosol gallery = controller.get();
        // Another suffix's ad is ready: the return destroys it and preloads for "includes".
        AdHelper.loadAdWithClickTag("other-unit", gallery, "other");
        controller.pause().resume();
        assertEquals(App.setting("includes"), AdHelper.sharedClickTag);
        assertTrue(AdHelper.isAdReady(gallery));
        ((Gallery) gallery.findViewById(R.id.smtp)).setSelection(1);
        idle();
        // Destroying the screen releases the preload and cancels the still-queued decode. The
        // queued runnable is AsyncTask's Future, which is why the cast works.
        controller.pause().stop().destroy();
        assertFalse(AdHelper.isAdReady(gallery));
        assertTrue(((Future<?>) decodes.get(decodes.size() - 1)).isCancelled());
    }

    @Test
    public void aResultComingBackShowsThePendingAd() {
        App.launch();
        // The 1000 ms offset makes the launch open the pre-ad screen for a result instead of
        // showing the ad.
        App.cache(c -> c.animated21 = App.rule("hank", "launch-unit", 1000));
        aerosol gallery = App.launch();
        assertEquals(App.setting("latinas"), App.setting("sharang"));
        ShadowActivity.IntentForResult preAd = shadowOf(gallery).getNextStartedActivityForResult();
        // On the gallery, an OK result with an empty intent is enough to show the pending ad.
        shadowOf(gallery).receiveResult(preAd.intent, Activity.RESULT_OK, new Intent());
        assertEquals(App.setting("gadin"), App.setting("sharang"));
    }
}
