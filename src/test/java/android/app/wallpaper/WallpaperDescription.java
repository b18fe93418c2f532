package android.app.wallpaper;

/**
 * Test-environment shim: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in a
 * method signature, and the SDK 35 jar the tests run on lacks it, so WallpaperManager can't load
 * without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
