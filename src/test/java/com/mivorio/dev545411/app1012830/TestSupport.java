package com.mivorio.dev545411.app1012830;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** Shared steps of the screen tests. */
final class TestSupport {
	static final String PHOTO_DIR = "Gallery211187/gallery_1012830_545411_211187/";
	static final String PROVIDER = "content://com.mivorio.dev545411.app1012830.provider.FileAssetProvider/";

	private TestSupport() {
	}

	/**
	 * Photos decode as soon as they are asked for, the main looper then shows them, and the
	 * legacy media store stands in for the device's.
	 */
	static void prepareDevice() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LegacyMediaStore.install();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Device stand-in: the media store as an app with legacy storage (target 28) sees it, taking
	 * the _data path that Robolectric's own media store refuses. It numbers the inserted rows.
	 */
	static final class LegacyMediaStore extends android.content.ContentProvider {
		private int rows;

		static void install() {
			LegacyMediaStore store = new LegacyMediaStore();
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			assertTrue(new File(values.getAsString(MediaStore.MediaColumns.DATA)).exists());
			return ContentUris.withAppendedId(uri, ++rows);
		}
	}

	/** Opens the view's context menu as a long press does and returns its item of the group. */
	static MenuItem contextItem(View view, int groupId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == groupId) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no context menu item in group " + groupId);
	}

	/** Checks that a chooser was started and returns the intent it offers. */
	static Intent chosen(Intent started) {
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		return started.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Checks the ATTACH_DATA chooser and the exported copy of the photo that it offers. */
	static void assertWallpaperOffered(Intent started, String photoFile) throws Exception {
		Intent attach = chosen(started);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());
		File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			"Schöne Kätzchen 2020/wallpaper.jpg");
		assertTrue(exported.exists());
		byte[] asset = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(PHOTO_DIR + photoFile).readAllBytes();
		assertEquals(asset.length, exported.length());
	}
}
