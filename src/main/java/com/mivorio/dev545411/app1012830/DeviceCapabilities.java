package com.mivorio.dev545411.app1012830;

/**
 * The pager's name for the wallpaper check in FeatureSupport.
 */
public final class DeviceCapabilities {
	private DeviceCapabilities() {
	}

	public static boolean isWallpaperUnsupported() {
		return FeatureSupport.isWallpaperDisabled();
	}
}
