package com.mivorio.dev545411.app1012830;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager of Gallery211187_Content.
 */
public class PhotoViewPager extends ViewPager {
	/**
	 * An item held for the current page; cleared whenever another page is selected.
	 */
	Object cachedItem;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
