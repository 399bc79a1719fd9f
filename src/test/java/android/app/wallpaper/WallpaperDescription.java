/*
 * Stand-in for a class of Android 16 that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * method signatures: the Android 15 (SDK 35) jar the tests run on lacks it, and without it
 * WallpaperManager cannot even load under the host. Nothing in the app uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
