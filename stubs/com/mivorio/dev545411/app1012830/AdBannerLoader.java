// Stand-in for the ad service, which is not part of this project: it serves no banner.
package com.mivorio.dev545411.app1012830;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
	private AdBannerLoader() {
	}

	/**
	 * Leaves the banner layout empty and hidden, wherever it is placed.
	 */
	public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
		AdLoader.loadAd(activity, adLayout);
	}
}
