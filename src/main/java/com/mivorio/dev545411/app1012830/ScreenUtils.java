package com.mivorio.dev545411.app1012830;

import android.content.Context;

/**
 * Grid settings for ColumnGridLayoutManager, from res/values/grid.xml.
 */
public final class ScreenUtils {
	private ScreenUtils() {
	}

	public static boolean isAdaptiveGridEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.adaptive_grid_enabled);
	}

	/**
	 * The grid width in pixels that the base number of columns share.
	 */
	public static int getDesiredGridWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.desired_grid_width);
	}
}
