package com.mivorio.dev545411.app1012830;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * What the device offers for setting a photo as wallpaper.
 */
public final class SettingsHelper {
	private SettingsHelper() {
	}

	/**
	 * True when some activity accepts a photo through ACTION_ATTACH_DATA.
	 */
	public static boolean supportsAttachData() {
		MivorioApplication app = MivorioApplication.getInstance();
		if (app == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
		return !app.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * There is no other way to set a wallpaper, so callers set it directly as the last resort.
	 */
	public static boolean hasFallback() {
		return false;
	}

	public static void showFallback(Activity activity) {
		Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	}
}
