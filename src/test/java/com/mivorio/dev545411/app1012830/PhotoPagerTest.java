/*
 * Drives the photo pager under Robolectric: opening position, swiping, caption toggling across
 * recreation, share, wallpaper and Up. Each test opens the activity itself, so it can first grant
 * permissions or change the wallpaper shadow that the activity reads while it starts. Pages are
 * reached through the adapter's fragmentRefs, so only fragments the pager has created and still
 * holds can be checked.
 */
package com.mivorio.dev545411.app1012830;

import static com.mivorio.dev545411.app1012830.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
	/**
	 * Kept so the captions test can recreate the activity and read the new instance.
	 */
	private ActivityController<Gallery211187_Content> controller;
	private Gallery211187_Content activity;

	@Before
	public void prepare() {
		prepareDevice();
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(Gallery211187_Content.class, intent).setup();
		activity = controller.get();
		idle();
	}

	private void openAt(int position) {
		// index_position is the extra the index puts on the intent when a cell is tapped.
		open(new Intent(RuntimeEnvironment.getApplication(), Gallery211187_Content.class)
			.putExtra("index_position", position));
	}

	private View page(int position) {
		// A position with no live fragment makes this or its caller throw.
		return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	private String title(int position) {
		return ((TextView) page(position).findViewById(R.id.photo_title)).getText().toString();
	}

	@Test
	public void opensAtTheGivenPhotoWithTitleCaptionAndImage() {
		openAt(2);
		// Item 2 shows Kitten 3, and its photo must already be decoded for the 180-pixel height to
		// be read.
		assertEquals(2, activity.pager.getCurrentItem());
		assertEquals("Kitten 3", title(2));
		assertEquals("Placeholder photo in blue",
			((TextView) page(2).findViewById(R.id.photo_caption)).getText().toString());
		ImageView photo = page(2).findViewById(R.id.photo);
		assertEquals(180, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void withoutPositionStartsAtTheFirstPhoto() {
		open(new Intent(RuntimeEnvironment.getApplication(), Gallery211187_Content.class));
		// With no index_position extra the pager must start at item 0.
		assertEquals(0, activity.pager.getCurrentItem());
		assertEquals("Kitten 1", title(0));
	}

	@Test
	public void swipeMovesToTheNextPhoto() {
		openAt(1);
		activity.pager.beginFakeDrag();
		// A negative drag moves the content left, toward the next page, and 60% of the width must
		// be enough for the pager to settle on item 2 from 1.
		activity.pager.fakeDragBy(-activity.pager.getWidth() * 0.6f);
		activity.pager.endFakeDrag();
		idle();
		assertEquals(2, activity.pager.getCurrentItem());
		assertEquals("Kitten 3", title(2));
	}

	@Test
	public void captionsToggleHidesEveryLivePageAndSurvivesRecreation() {
		openAt(1);
		shadowOf(activity).clickMenuItem(R.id.captions);
		// The overlays fade out and only the fade's end listener sets them GONE, so the clock is
		// moved on a second before the current page and both neighbours are checked.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int position : new int[] {0, 1, 2}) {
			assertEquals(View.GONE, page(position).findViewById(R.id.caption_overlay).getVisibility());
		}

		controller.recreate();
		activity = controller.get();
		idle();
		// The hidden state is kept in each fragment's arguments, so the recreated page starts
		// hidden; toggling back needs no idle because the fade-in makes the overlay VISIBLE before
		// animating.
		assertEquals(View.GONE, page(1).findViewById(R.id.caption_overlay).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.caption_overlay).getVisibility());
	}

	@Test
	public void shareFromMenuAndLongPressOffersTheCurrentPhoto() {
		openAt(3);
		// Both the options menu and the long-press context item 3 on the page's photo must offer
		// the fourth photo, kitten_4.jpg.
		Uri expected = Uri.parse(PROVIDER + PHOTO_DIR + "kitten_4.jpg");
		shadowOf(activity).clickMenuItem(R.id.share);
		Intent send = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.onContextItemSelected(contextItem(page(3).findViewById(R.id.photo), 3));
		assertEquals(expected, chosen(shadowOf(activity).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void wallpaperWithPermissionExportsAndOffersThePhoto() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		openAt(2);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertWallpaperOffered(shadowOf(activity).getNextStartedActivity(), "kitten_3.jpg");
	}

	@Test
	public void wallpaperWithoutPermissionShowsTheRationale() {
		// The rationale dialog comes first, and its positive button requests with the same code 2
		// as the index.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
			.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		openAt(2);
		activity.onContextItemSelected(contextItem(page(2).findViewById(R.id.photo), 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutWallpaperSupportTheMenuOffersNoWallpaper() {
		// The shadow reports no wallpaper support before the activity starts, and FeatureSupport
		// then reports wallpaper disabled from API 23 on.
		shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
		openAt(0);
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share));
	}

	@Test
	public void upReturnsToTheIndex() {
		openAt(1);
		// Pressing Up must start the index with FLAG_ACTIVITY_CLEAR_TOP and finish the pager, as
		// MivorioActivity does when NavigationHelper finds a parent class.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery211187.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}
}
