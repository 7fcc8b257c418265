package com.mivorio.dev545411.app1012830;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Device features that the screens switch their actions on.
 */
public final class FeatureSupport {
	private FeatureSupport() {
	}

	/**
	 * True when the device offers no wallpaper, or does not let this app set one.
	 */
	public static boolean isWallpaperDisabled() {
		MivorioApplication app = MivorioApplication.getInstance();
		if (app == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		WallpaperManager manager = WallpaperManager.getInstance(app);
		if (!manager.isWallpaperSupported()) {
			return true;
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
	}
}
