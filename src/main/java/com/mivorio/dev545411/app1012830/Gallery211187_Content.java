package com.mivorio.dev545411.app1012830;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in R.array.Gallery211187_photo_files. It offers a
 * caption toggle, sharing, and set-as-wallpaper from both the options menu and the context menu.
 */
public class Gallery211187_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	private static MivorioActivity.ThemeChecker materialThemeChecker = new MivorioActivity.ThemeChecker();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	private int permissionRequestCode;
	int selectedIndex = -1;
	private boolean restoreIndexFromIntent = true;
	/**
	 * When DeviceCapabilities reports that wallpaper is unsupported, this stays false and both
	 * menus leave out the wallpaper entry.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call, so WallpaperSetReceiver shows its
	 * toast only for changes this activity started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * onCreate always overwrites this, from the saved state or from captionsEnabled.
	 */
	private boolean captionsVisible = captionsEnabled;
	private BitmapCache bitmapCache = null;

	/**
	 * Save a photo to the pictures directory
	 *
	 * @param index The zero-based index of the photo to export
	 * @return A URI pointing to the photo in the pictures directory
	 */
	private Uri exportPhotoToPictures(int index, boolean isWallpaper) {
		String assetPhotoPath = getPhotoAssetPath(index);
		Uri photoUri = null;
		File outputFile = null;

		if (assetPhotoPath != "") {
			photoUri = Uri.parse(assetPhotoPath);
			if (photoUri != null) {
				String filename = photoUri.getLastPathSegment();
				// The extension keeps its leading dot: for "cat.png" this gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));
				
				// Modify these parameters if saving a wallpaper
				String fileBasename = "image";
				String filenameExt = ".jpg";					
				// Wallpaper exports always use the base name "wallpaper" with the source
				// extension, so repeated exports become wallpaper.png, wallpaper1.png, and so on.
				if (isWallpaper) {
					if (filename != null && !"".equals(filename)) {
						filenameExt = filename.substring(filename.lastIndexOf("."));
					}
					fileBasename = "wallpaper";
				} else {
					if (filename != null && !"".equals(filename)) {
						fileBasename = filename;
						filenameExt = extension;
					}
				}

				// Locate the external pictures directory
				File saveDirectory;
				// Before FROYO there is no public-directory call, so the same Pictures path is
				// built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Schöne Kätzchen 2020");
				} else {
					saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Schöne Kätzchen 2020");
				}
				// The folder is created on the first export and reused afterwards.
				if (!saveDirectory.exists()) {
					saveDirectory.mkdirs();
				}

				// Build the filename, appending a number if necessary to ensure uniqueness
				String outputPath = saveDirectory.getAbsolutePath();
				if (outputPath != null) {
					outputPath = buildUniqueFileUrl(outputPath, fileBasename, filenameExt);
				}

				// Create a file with this name which we can then use to write the image out
				Uri result = null;
				if (outputPath != null) {
					result = Uri.parse(outputPath);
					if (result != null) {
						outputFile = new File(result.getPath());
					}
				}
				if (outputFile != null) {
					try {
						AssetManager assets = getResources().getAssets();
						AssetFileDescriptor afd = assets.openFd(assetPhotoPath);
						// openFd works only for assets stored uncompressed in the APK. A
						// compressed asset throws FileNotFoundException, which the IOException
						// catch below handles.
						copyAssetToFile(afd, outputFile);

						// Make sure the media scanner knows about this new file
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
						
						return result;
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
					}
				}
				// This is also reached after a failed copy, so callers get the planned URI, but
				// with no file behind it.
				return result;
			}
		}
		return null;
	}


	/**
	 * Utility method to create a unique file URL, by appending a number to the
	 * base name if necessary.
	 *
	 * @param directory The directory the file will be placed in.
	 * @param baseName The filename to start with. If this file exists, a number
	 *                 will be appended.
	 * @param ext      file extension to append.
	 * @return A "file://" URL of a file name that does not exist yet in the directory.
	 */
	private static String buildUniqueFileUrl(String directory, String baseName, String ext) {
		// Tries baseName + ext first, then inserts 1, 2, … before the extension. With "wallpaper"
		// and ".jpg" the names tried are wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg.
		String testName = baseName + ext;
		File newFile = new File(directory, testName);

		// Increment a counter and try again, until we find a unique filename
		int serial = 0;
		while (newFile.exists()) {
			serial++;
			testName = baseName + serial + ext;
			newFile = new File(directory, testName);
		}

		return "file://" + directory + File.separator + testName;
	}

	/**
	 * Checks whether the application has been granted permission to write to external storage memory on the device, and
	 * initiates a request for this permission if it hasn't previously been granted.
	 *
	 * If an explanation needs to be displayed, a dialog will be shown first.
	 */
	private void checkStoragePermission() {
		// Request code 2 must match the case 2 handled in onRequestPermissionsResult.
		permissionRequestCode = 2;
		int permissionResult = ContextCompat.checkSelfPermission(Gallery211187_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionResult != PackageManager.PERMISSION_GRANTED) {
			// Android reports that a rationale should be shown once the user has denied the
			// permission before without choosing not to be asked again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user
				String alertBody = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// Only the positive button goes on to request the permission. Any other
						// choice drops the wallpaper action.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery211187_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
								break;

							default:
								// Do nothing
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage(alertBody)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create()
					.show();
			} else {
				// No general explanation is required, just request the permission
				ActivityCompat.requestPermissions(Gallery211187_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
			}
		} else {
			// Permission already granted
			int index = pager.getCurrentItem();
			// When permission is already held, the wallpaper is applied at once. Otherwise the
			// action resumes in onRequestPermissionsResult.
			applyAsWallpaper(index);
		}
	}

	/**
	 * Show or hide the caption overlay on the specified fragment.
	 *
	 * @param position The position of the fragment.
	 * @param visible Whether the caption should be visible.
	 * @param animate Whether to show/hide the caption using an animation.
	 */
	private void setFragmentCaptionState(int position, boolean visible, boolean animate) {
		// Positions outside 0 to count - 1 are ignored, so callers may pass position + 1 on the
		// last page.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			// This goes through the adapter's instantiateItem, which also refreshes fragmentRefs
			// for this position.
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animate);
			}
		}
	}

	/**
	 * Copy an asset to a file
	 * @param inputFd The input asset file descriptor
	 * @param outputFile The destination file
	 * @throws IOException if reading, writing or closing fails
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFd, File outputFile) throws IOException {
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			// Copies in 8 KB chunks. Both streams are closed in the finally block, input first.
			byte inputBytes[] = new byte[8192];
			inputStream = new BufferedInputStream(inputFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
			int bytesRead;
			while ((bytesRead = inputStream.read(inputBytes)) != -1) {
				// Write out the data
				outputStream.write(inputBytes, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is rethrown after logging so exportPhotoToPictures can tell that the
			// copy failed.
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Create an {@link Intent} that can be used to share the currently selected photo.
	 *
	 * @param index The index of the photo to be shared (0-based)
	 * @return An {@link Intent} suitable for sharing the photo, or <code>null</code> if sharing is disabled or the <code>index</code>
	 *         does not relate to a photo that can be shared.
	 */
	private Intent createShareIntent(int index) {
		// The result wraps ACTION_SEND in a chooser. The photo is passed as a content URI served
		// from the app's assets, not as a file on storage.
		if (shareEnabled) {
			Intent result = null;
			if (shareEnabled) {
				result = new Intent(Intent.ACTION_SEND);
				result.setType("image/jpeg");
				String assetPhotoPath = getPhotoAssetPath(index);
				if (assetPhotoPath != "") {
					// The asset path follows the provider authority, e.g.
					// ".../FileAssetProvider/Gallery211187/gallery_1012830_545411_211187/a.jpg".
					Uri assetPhotoUri = Uri.parse("content://com.mivorio.dev545411.app1012830.provider.FileAssetProvider/" + assetPhotoPath);
					result.putExtra(Intent.EXTRA_STREAM, assetPhotoUri);
				} else {
					result = null;
				}
			}
			if (result != null) {
				return Intent.createChooser(result, getString(R.string.share_using));
			}
		}
		return null;
	}


	/**
	 * Retrieve the asset path of the photo.
	 *
	 * @param index The index of the photo (0-based)
	 * @return The asset path, or <code>""</code> if not found. 
	 */
	private String getPhotoAssetPath(int index) {
		Resources resources = getResources();
		// For index 0 with photo_files[0] = "a.jpg", the result is
		// "Gallery211187/gallery_1012830_545411_211187/a.jpg". An index outside the array gives
		// "". The prefix must match the one built in PhotoPagerAdapter.getItem.
		String[] photoFiles = resources.getStringArray(R.array.Gallery211187_photo_files);
		String result = "";

		if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
			StringBuilder sb = new StringBuilder();
			sb.append("Gallery211187").append("/");
			sb.append("gallery_1012830_545411_211187").append("/");
			sb.append(photoFiles[index]);
			result = sb.toString();
		}
		return result;
	}


	/**
	 * Apply a photo as wallpaper.
	 *
	 * @param index       The index of the photo to apply as wallpaper
	 */
	private void applyAsWallpaper(int index) {
		// Exports the photo, finds or creates its MediaStore row, and offers it through an
		// ATTACH_DATA chooser. If no activity handles that chooser, it may set the wallpaper
		// directly instead.
		if (wallpaperEnabled) {
			// API 9 and later, or a device where attach-data is available, uses the chooser path.
			// Otherwise the else branch sets the wallpaper directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || IntentHelper.isAttachDataAvailable()) {
				if (wallpaperEnabled) {
					String assetPhotoPath = getPhotoAssetPath(index);
					if (assetPhotoPath != "") {
						// Copy the photo to the pictures directory so that it can be handed to another app
						Uri photoUri = exportPhotoToPictures(index, wallpaperEnabled);

						File saveFile = new File(photoUri.getPath());
						String path = saveFile.getAbsolutePath();

						// Look for a media store entry pointing to this file
						Uri resultUri = null;
						// The row is looked up by its _data path, so an earlier export of the same
						// file reuses its media ID.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID, },
																				MediaStore.Images.Media.DATA + "=? ", new String[] { path, }, null);
						if (cursor != null && cursor.moveToFirst()) {
							// Found it, look up the media ID
							int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
							int mediaId = cursor.getInt(idColumnIndex);
							// For media ID 42, this is EXTERNAL_CONTENT_URI with "/42" appended.
							resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
						} else {
							// Didn't find anything, add an entry for this file
							if (saveFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, path);
								// A row is inserted only when the exported file exists on disk.
								resultUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) cursor.close();
						if (resultUri != null) {
							// Create an intent to let another app use the photo
							Intent pickIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							pickIntent.setDataAndType(resultUri, "image/*");
							pickIntent.putExtra("mimeType", "image/*");
							// The grant flags let the chosen app open the MediaStore URI.
							pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent.createChooser(pickIntent,
																	getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Launch chooser
							getActivityTitleForAnalytics();
							boolean shouldTryDirectUrlAsFallback = false;
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException ex) {
								// Couldn't find an activity to handle it
								if (IntentHelper.shouldHandleMissingActivity()) {
									IntentHelper.handleMissingActivity(this);
								} else {
									// Set the wallpaper directly instead
									shouldTryDirectUrlAsFallback = true;
								}
							}
							if (shouldTryDirectUrlAsFallback) {
								try {
									if (assetPhotoPath != "") {
										try {
											// The flag is raised before setStream so the
											// wallpaper-changed broadcast shows the success toast.
											// It is cleared on failure so that no success toast
											// appears.
											wallpaperPending = true;
											try (InputStream assetPhotoStream = getResources().getAssets().open(assetPhotoPath)) {
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												// The wallpaper is read straight from the asset, not
												// from the exported copy.
												wallpaperManager.setStream(assetPhotoStream);
											}
											getActivityTitleForAnalytics();
										} catch (IOException ex) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
												.show();
										}
									}
								} catch (NullPointerException npe) {
									// Nothing more can be done
								}
							}
						}
					}
				}
			} else {
				// Fallback for API levels below 9: set the wallpaper directly
				String assetPhotoPath = getPhotoAssetPath(index);
				if (assetPhotoPath != "") {
					try {
						wallpaperPending = true;
						try (InputStream assetPhotoStream = getResources().getAssets().open(assetPhotoPath)) {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
							wallpaperManager.setStream(assetPhotoStream);
						}
						getActivityTitleForAnalytics();
					} catch (IOException ex) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public final void onPageScrollStateChanged(int state) {
		// Not currently interested in this
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Applies the current caption state, without animation, to the page at position and to the
		// one after it.
		setFragmentCaptionState(position, captionsVisible, false);
		setFragmentCaptionState(position + 1, captionsVisible, false);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public final void onPageSelected(int position) {
		pager.cachedItem = null;
		setFragmentCaptionState(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery211187_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * {@inheritDoc}
	 * This override replaces the unpinned detail override styles with their pinned variants.
	 *
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#getDetailOverridesResId()
	 */
	@Override
	protected int getDetailOverridesResId() {
		int superResid = super.getDetailOverridesResId();
		// Unpinned detail styles map to their pinned counterparts. Any other style passes through
		// unchanged.
		if (superResid == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			superResid = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (superResid == R.style.DetailOverrides_UnpinnedNoImage) {
			superResid = R.style.DetailOverrides_PinnedNoImage;
		}
		return superResid;
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#getHandleCustomWindowColor()
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		// Never need to do this for photo viewers
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#isDetailActivity()
	 */
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent activity is reachable only when the material theme is active.
		return materialThemeChecker.isThemeType(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group ids 1 and 3 match those added in onCreateContextMenu. Group 2 is consumed without
		// any action.
		int index = pager.getCurrentItem();
		if (index != -1) {
			int groupId = item.getGroupId();
			switch (groupId) {
			case 1:		// Set as wallpaper
				if (wallpaperEnabled) {
					// Wallpaper goes through the permission check because the export writes to
					// external storage.
					checkStoragePermission();
				}
				return true;
			case 2:
				return true;
			case 3:		// Share
				if (shareEnabled) {
					Intent shareIntent = createShareIntent(index);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery211187_activity_title);

		if (savedInstanceState != null) {
			// A missing "CaptionState" key defaults to showing captions.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		bitmapCache = BitmapCache.getInstance(this);

		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		pager = findViewById(R.id.pager);
		// A 16 dp gap between pages, converted to pixels; at density 2.0 this is 32 px.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics())); 
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		if (restoreIndexFromIntent) {
			Bundle extras = getIntent().getExtras();
			int index = -1;
			if (extras != null) {
				// The launcher passes the starting page as "index_position". A value of -1, or no
				// extras at all, leaves the pager on its first page.
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		// Show ads
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// The group ids set here are what onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null) {
			if (!captionsEnabled) {
				MenuItem captionItem = menu.findItem(R.id.captions);
				if (captionItem != null) {
					menu.removeItem(R.id.captions);
				}
			}
			if (!wallpaperEnabled) {
				MenuItem wallpaperItem = menu.findItem(R.id.set_as_wallpaper);
				if (wallpaperItem != null) {
					menu.removeItem(R.id.set_as_wallpaper);
				}
			}
		}
		if (shareEnabled) {
			// Share is added in code under R.id.share, so onOptionsItemSelected handles it like
			// the inflated items.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#onDelayedAdLoad()
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		// Repeat the ad banner loading done in onCreate
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.captions:
			captionsVisible = !captionsVisible;
			int currentIndex = pager.getCurrentItem();
			setFragmentCaptionState(currentIndex, captionsVisible, true);
			// The current page animates its caption change, while other live fragments switch
			// instantly. Fragments created later take captionsVisible in getItem.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment cachedFragment = null;
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
				if (fragmentRef != null) {
					cachedFragment = fragmentRef.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
				if (i != currentIndex && fragment != null) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}
			return true;
		case R.id.set_as_wallpaper:
			checkStoragePermission();
			return true;
		case R.id.share:
			int currentPosition = pager.getCurrentItem();
			Intent shareIntent = createShareIntent(currentPosition);
			startActivity(shareIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:		// Request to save a file
				// An empty grantResults array means the request was cancelled, which is treated
				// the same as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission was granted, so do what we were asked for
					int index = pager.getCurrentItem();
					applyAsWallpaper(index);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back under the same key in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev545411.app1012830.MivorioActivity#setContentView()
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Pager adapter that creates a photo fragment for each photo in the gallery
	 * and keeps weak references to the fragments it has instantiated.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Weak references keep this map from holding fragments the FragmentManager has released.
		 * Keys stay in the map; only their references are cleared.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager mgr) {
			super(mgr);
		}

		/* (non-Javadoc)
		 * @see android.support.v4.app.FragmentStatePagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
		 */
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
			// The entry is cleared rather than removed, so later lookups for this position find a
			// reference whose get() returns null.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				Fragment fragment = fragmentRef.get();
				if (fragment != null) {
					fragmentRef.clear();
				}
			}
		}

		@Override
		public final int getCount() {
			// Return the number of photos
			Resources resources = getResources();
			// The page count is the length of photo_files. The titles and captions arrays must be
			// at least as long, because getItem indexes all three by the same position.
			String[] photoFiles = resources.getStringArray(R.array.Gallery211187_photo_files);
			return photoFiles.length;
		}

		/* (non-Javadoc)
		 * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
		 */
		@Override
		public final Fragment getItem(int position) {
			// Return a fragment displaying the photo at the specified position
			Resources resources = getResources();
			if (resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery211187_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery211187_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery211187_photo_captions);
				
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The asset path prefix must match the one built in getPhotoAssetPath.
					return PhotoViewerFragment.newInstance("Gallery211187/gallery_1012830_545411_211187/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, bitmapCache);
				}
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see android.support.v4.app.FragmentStatePagerAdapter#instantiateItem(android.view.ViewGroup, int)
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Every fragment returned, whether newly created or reused, replaces this position's
			// entry in fragmentRefs.
			Object fragmentObject = super.instantiateItem(container, position);

			if (fragmentObject != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)fragmentObject;
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					Fragment oldFragment = fragmentRef.get();
					if (oldFragment != null) {
						fragmentRef.clear();
					}
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}

			return fragmentObject;
		}
	}
	
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes this activity did not start leave wallpaperPending false and show
			// no toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
					.show();
				wallpaperPending = false;
			}
		}
	}
}
