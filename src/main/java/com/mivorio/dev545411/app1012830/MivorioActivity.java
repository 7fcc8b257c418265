package com.mivorio.dev545411.app1012830;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;

/**
 * Base of the app's screens: it applies the detail theme overrides, sets the content view, takes
 * the layout's Toolbar as action bar and handles Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Returns the screen hierarchy, parent first: the parent of a screen is the entry before it.
	 */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract boolean isDetailActivity();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	/**
	 * Calls setContentView with the screen's layout.
	 */
	protected abstract void setContentView();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Called when ads may be loaded again. Subclasses extend it.
	 */
	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled()) {
			Toolbar toolbar = findViewById(R.id.toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
			}
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int resId) {
		setTitle(resId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			String parent = NavigationHelper.getParentClassName(this);
			if (parent != null) {
				Intent intent = new Intent();
				intent.setClassName(this, parent);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public static class NavigationHelper {
		/**
		 * Returns the class named before the activity's own in its hierarchy, or null when there
		 * is none.
		 */
		static String getParentClassName(Activity activity) {
			if (!(activity instanceof MivorioActivity)) {
				return null;
			}
			String parent = null;
			for (String name : ((MivorioActivity) activity).getParentClassNamesArray()) {
				if (name.equals(activity.getClass().getName())) {
					return parent;
				}
				parent = name;
			}
			return null;
		}

		public boolean canReachParent(Activity activity, String themeType) {
			return getParentClassName(activity) != null && new ThemeChecker().isThemeType(activity, themeType);
		}
	}

	public static class ThemeChecker {
		/**
		 * "material" holds on API 21 and later when the theme is an AppCompat theme.
		 */
		public boolean isThemeType(Context context, String themeType) {
			if ("material".equals(themeType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				return context.getTheme().resolveAttribute(R.attr.colorPrimary, new TypedValue(), true);
			}
			return false;
		}
	}
}
