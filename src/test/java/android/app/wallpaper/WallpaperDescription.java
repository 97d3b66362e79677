package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, and the
 * SDK 35 android-all lacks it: without it WallpaperManager cannot load in the tests. Never used.
 */
public final class WallpaperDescription {
}
