package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in its method signatures,
 * which android-all 15 (SDK 35) lacks; with no class by this name WallpaperManager fails to load.
 */
public final class WallpaperDescription {
}
