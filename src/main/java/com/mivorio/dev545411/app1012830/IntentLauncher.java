package com.mivorio.dev545411.app1012830;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the index opens.
 */
public final class IntentLauncher {
	private IntentLauncher() {
	}

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
