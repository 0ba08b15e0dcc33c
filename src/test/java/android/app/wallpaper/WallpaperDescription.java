// Stand-in for an Android 16 framework class that Robolectric 4.18.1's wallpaper shadow names;
// the SDK 35 jar lacks it, and without it no wallpaper can be set under Robolectric.
package android.app.wallpaper;

public final class WallpaperDescription {
}
