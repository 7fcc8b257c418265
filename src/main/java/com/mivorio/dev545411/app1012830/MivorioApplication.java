package com.mivorio.dev545411.app1012830;

import android.app.Application;

/**
 * The application named in the manifest. It keeps the running instance for code that has no
 * context of its own, such as FileAssetProvider's error messages.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
