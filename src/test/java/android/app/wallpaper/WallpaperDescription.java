package android.app.wallpaper;

/**
 * Empty: Robolectric 4.18.1's ShadowWallpaperManager names this class (of Android 16) in methods
 * for that version, and android-all 15 lacks it, so WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
