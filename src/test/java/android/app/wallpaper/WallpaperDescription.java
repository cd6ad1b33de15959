package android.app.wallpaper;

/**
 * An empty stand-in, for the tests only, of an Android 16 class that Robolectric 4.18.1's
 * WallpaperManager shadow names in its methods: android-all 35 lacks it, so without this class
 * WallpaperManager fails to load there (NoClassDefFoundError, robolectric issue 11520).
 */
public class WallpaperDescription {
}
