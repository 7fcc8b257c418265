/*
 * Passes each pager check straight to SettingsHelper, so shouldHandleMissingActivity is always
 * false while hasFallback returns false there.
 */
package com.mivorio.dev545411.app1012830;

import android.app.Activity;

/**
 * The pager's names for the wallpaper rules in SettingsHelper.
 */
public final class IntentHelper {
	private IntentHelper() {
	}

	public static boolean isAttachDataAvailable() {
		return SettingsHelper.supportsAttachData();
	}

	public static boolean shouldHandleMissingActivity() {
		return SettingsHelper.hasFallback();
	}

	public static void handleMissingActivity(Activity activity) {
		SettingsHelper.showFallback(activity);
	}
}
