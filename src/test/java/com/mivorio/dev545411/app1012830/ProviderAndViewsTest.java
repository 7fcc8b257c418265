/*
 * Checks the asset content provider and several views and helpers one at a time, without the app's
 * screens. Provider results are compared with what the asset manager reports for the same asset.
 * View tests build a plain Activity holding one view with fixed layout sizes, so the expected
 * numbers can be worked out by hand.
 */
package com.mivorio.dev545411.app1012830;

import static com.mivorio.dev545411.app1012830.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ProviderAndViewsTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void providerServesAnAssetPhoto() throws Exception {
		// The expected size comes from openFd on the packaged asset, so the type, descriptor
		// length, streamed byte count and the query's SIZE must all agree with that file.
		Uri uri = Uri.parse(PROVIDER + PHOTO_DIR + "kitten_1.jpg");
		long size;
		try (AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO_DIR + "kitten_1.jpg")) {
			size = asset.getLength();
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
				InputStream in = resolver.openInputStream(uri)) {
			assertEquals(size, fd.getLength());
			assertEquals(size, in.readAllBytes().length);
		}
		try (Cursor row = resolver.query(uri, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("kitten_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(size, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void providerReportsAMissingAsset() {
		// For a missing asset, opening fails with FileNotFoundException naming the URI, yet a
		// query still returns one row: DISPLAY_NAME from the URI's last segment and no SIZE
		// column.
		Uri uri = Uri.parse(PROVIDER + PHOTO_DIR + "missing.jpg");
		try {
			resolver.openAssetFileDescriptor(uri, "r");
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open file " + uri, e.getMessage());
		}
		try (Cursor row = resolver.query(uri, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
	}

	@Test
	public void aspectRatioImageViewFollowsItsDrawableWithinTheAncestorCap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Width is the dominant side, capped at half the width of the ancestor whose id is
		// recycler, and the 200 by 100 drawable sets the ratio.
		AttributeSet attrs = Robolectric.buildAttributeSet()
			.addAttribute(R.attr.dominantMeasurement, "width")
			.addAttribute(R.attr.ratioViewId, "@id/recycler")
			.addAttribute(R.attr.widthRatio, "0.5")
			.build();
		AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
		view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		FrameLayout ancestor = new FrameLayout(activity);
		ancestor.setId(R.id.recycler);
		ancestor.addView(view);
		activity.setContentView(ancestor, new ViewGroup.LayoutParams(300, 400));

		// Although the spec asks for exactly 280, the asserted width is the cap, not 280.
		view.measure(View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
		// The cap is half the ancestor's 300, and the height follows the drawable's 2:1.
		assertEquals(75, view.getMeasuredHeight());
		assertEquals(150, view.getMeasuredWidth());
	}

	@Test
	public void columnGridLayoutManagerKeepsColumnsNearTheDesiredWidth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView recycler = new RecyclerView(activity);
		// 2 is the base column count, which shares the desired grid width from ScreenUtils.
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
		recycler.setLayoutManager(manager);
		activity.setContentView(recycler, new ViewGroup.LayoutParams(720, 400));
		idle();
		// 360dp shared by 2 columns is 180 px at mdpi, and 720 / 4 = 180.
		assertEquals(4, manager.getSpanCount());

		// Moved to a narrower grid, the count is computed again from the base of 2.
		recycler.setLayoutManager(null);
		// The manager was released from the first RecyclerView just above, since a layout manager
		// can belong to only one RecyclerView at a time.
		RecyclerView narrower = new RecyclerView(activity);
		narrower.setLayoutManager(manager);
		activity.setContentView(narrower, new ViewGroup.LayoutParams(360, 400));
		idle();
		// At 360 pixels, 360 / 180 leaves the base count of 2.
		assertEquals(2, manager.getSpanCount());
	}

	@Test
	public void detachingRecyclerViewDropsItsAdapter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
		recycler.setAdapter(new Gallery211187.PhotoAdapter(activity, 10, null));
		FrameLayout root = new FrameLayout(activity);
		root.addView(recycler);
		activity.setContentView(root);
		idle();
		// Removing the laid-out view from its parent must leave getAdapter returning null.
		root.removeView(recycler);
		assertNull(recycler.getAdapter());
	}

	@Test
	public void audioItemSurvivesAParcel() {
		Parcel parcel = Parcel.obtain();
		// An item is created from the still empty parcel, written back with its class name, and
		// read again from position 0; the class loader lets readParcelable find AudioItem's
		// CREATOR.
		parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
		parcel.setDataPosition(0);
		assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
		parcel.recycle();
	}

	@Test
	public void glideTakesTheManifestModule() throws Exception {
		// Glide.get builds the singleton on first use, applying manifest modules; getDecodeFormat
		// is not public, so reflection reads it to confirm the ARGB_8888 preference took effect.
		Glide glide = Glide.get(RuntimeEnvironment.getApplication());
		Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
		format.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(glide));
	}
}
