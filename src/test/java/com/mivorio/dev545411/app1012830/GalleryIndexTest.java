/*
 * Drives the index screen under Robolectric: its grid, the tap into the pager, and the share and
 * wallpaper actions of a cell's context menu. Each test starts from launch, which brings the
 * activity to resumed through the package's launch intent, then calls idle before the grid is
 * read. Menu actions go straight to onContextItemSelected with an item from contextItem, and the
 * asserts show 3 leading to a share and 1 to the wallpaper flow.
 */
package com.mivorio.dev545411.app1012830;

import static com.mivorio.dev545411.app1012830.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
	private Application app;
	private Gallery211187 activity;
	private RecyclerView recycler;

	@Before
	public void launch() {
		prepareDevice();
		app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = (Gallery211187) Robolectric.buildActivity(Gallery211187.class, launcher).setup().get();
		idle();
		recycler = activity.findViewById(R.id.recycler);
	}

	/**
	 * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
	 * serves only cells on screen, as all four are here.
	 */
	private ImageView cell(int position) {
		return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	@Test
	public void launcherShowsACellPerPhotoWithItsThumbnail() {
		// The cast and the 240-pixel width fail unless every thumbnail has already been delivered
		// as a BitmapDrawable.
		assertEquals("Beautiful Kittens 2020", activity.getTitle().toString());
		assertEquals(4, recycler.getAdapter().getItemCount());
		for (int i = 0; i < 4; i++) {
			BitmapDrawable thumbnail = (BitmapDrawable) cell(i).getDrawable();
			assertEquals(240, thumbnail.getBitmap().getWidth());
		}
	}

	@Test
	public void tapOpensPagerAtThatPhoto() {
		// The default of -1 makes a missing index_position extra fail instead of passing as 0.
		recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery211187_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void shareOffersTheProviderUriOfThePhoto() {
		// Cell positions count from 0 and file names from 1, so cell 1 shares kitten_2.jpg.
		activity.onContextItemSelected(contextItem(recycler.findViewHolderForAdapterPosition(1).itemView, 3));
		Intent send = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse(PROVIDER + PHOTO_DIR + "kitten_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void wallpaperWithPermissionExportsAndOffersThePhoto() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onContextItemSelected(contextItem(recycler.findViewHolderForAdapterPosition(3).itemView, 1));
		assertWallpaperOffered(shadowOf(activity).getNextStartedActivity(), "kitten_4.jpg");
	}

	@Test
	public void wallpaperWithoutPermissionExplainsThenRequestsAndResumes() throws Exception {
		// With the rationale flag set, nothing starts until the positive button asks with request
		// code 2, and a grant for that same code resumes the export of cell 3's photo.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		activity.onContextItemSelected(contextItem(recycler.findViewHolderForAdapterPosition(3).itemView, 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(activity).getNextStartedActivity());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
			new int[] {PackageManager.PERMISSION_GRANTED});
		assertWallpaperOffered(shadowOf(activity).getNextStartedActivity(), "kitten_4.jpg");
	}

	@Test
	public void withoutAChooserTheWallpaperIsSetDirectly() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// checkActivities makes starting an intent that no activity matches fail, so the chooser
		// cannot open and the photo must reach WallpaperManager directly.
		shadowOf(app).checkActivities(true);
		activity.onContextItemSelected(contextItem(recycler.findViewHolderForAdapterPosition(0).itemView, 1));
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// The test sends the change broadcast itself, and idle delivers it before the toast text
		// is read.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}
}
