// Stand-in for the ad service, which is not part of this project: it serves no ad.
package com.mivorio.dev545411.app1012830;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
	private AdLoader() {
	}

	/**
	 * Leaves the ad layout empty and hidden; a null layout is ignored.
	 */
	public static void loadAd(Activity activity, LinearLayout adLayout) {
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.setVisibility(View.GONE);
		}
	}
}
