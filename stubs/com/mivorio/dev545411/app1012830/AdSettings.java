// Stand-in for the ad service's settings, which are not part of this project.
package com.mivorio.dev545411.app1012830;

public final class AdSettings {
	private AdSettings() {
	}

	/**
	 * Where on a screen a banner goes.
	 */
	public enum Placement {
		CONTENT
	}
}
