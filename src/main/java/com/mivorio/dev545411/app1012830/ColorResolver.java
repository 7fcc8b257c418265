package com.mivorio.dev545411.app1012830;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme that a screen runs with.
 */
public final class ColorResolver {
	private ColorResolver() {
	}

	/**
	 * Returns the activity's theme resource id (the application's when the activity names none).
	 */
	public static int resolve(Context context) {
		if (context instanceof Activity) {
			try {
				return context.getPackageManager()
					.getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException e) {
				// Falls back to the application theme below.
			}
		}
		return context.getApplicationInfo().theme;
	}
}
