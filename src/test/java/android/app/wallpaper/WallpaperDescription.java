// Host stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
// SDK 35 runtime lacks. Nothing uses it; it only lets WallpaperManager load under the tests.
package android.app.wallpaper;

public final class WallpaperDescription {
}
