/*
 * Shows the photos bundled in an asset folder as a grid of thumbnails, opens a detail screen on
 * tap, and offers a long-press menu to share a photo or set it as wallpaper. Each menu entry
 * carries the action in its group id and the adapter position in its item id, and
 * onContextItemSelected reads both back. Setting a wallpaper checks the storage write permission
 * first and keeps the position in pendingPosition, so the permission callback or the rationale
 * dialog can resume it. The photo is then copied into the public pictures folder and offered to an
 * attach-data chooser, with WallpaperManager as the fallback. A receiver registered in onCreate
 * and unregistered in onDestroy shows a success toast for wallpapers this screen set directly.
 */
package com.mivorio.dev545411.app1012830;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery211187 extends MivorioActivity implements PhotoClickListener {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Static, so every instance shares it; only isParentReachable uses it.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
	/**
	 * Static flags read by both the activity and the static ThumbnailHolder; they decide which
	 * context menu entries exist and whether a menu is attached at all.
	 */
	private static boolean canShare = true;
	private static boolean canSetWallpaper = !FeatureSupport.isWallpaperDisabled();

	PhotoAdapter adapter;
	int themeResId = -1;

	private int selectedIndex = -1;

	/**
	 * Set just before WallpaperManager.setStream so the next wallpaper-changed broadcast shows a
	 * success toast; it is cleared on failure or once the toast is shown.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

	private int itemWidth = 0;

	private int columnCount = 0;
	/**
	 * 0 selects a vertical list and 1 a grid; any other value falls back to the list.
	 */
	private int layoutMode = 1;

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.canReachParent(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int idx = item.getItemId();

		// The item id is the adapter position from onCreateContextMenu. RecyclerView.NO_POSITION
		// (holder not bound) goes to the base class.
		if(idx == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		boolean retValue = true;

		// Group ids match those added in ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3
		// is share. Group 2 is accepted and does nothing.
		switch(item.getGroupId()) {
		case 1:
		{
			if(canSetWallpaper) {
				// Code 2 must match the case in onRequestPermissionsResult, and
				// PermissionRationaleListener reads this field for the request it sends from the
				// dialog.
				permissionRequestCode = 2;
				// The permission flow is asynchronous, so the position is kept here for
				// onRequestPermissionsResult to use once access is granted.
				pendingPosition = idx;
				if(ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
					// When the platform reports that a rationale is due, a dialog explains the
					// request first and its OK button sends the request; otherwise the request is
					// sent at once.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
						String rationaleMessage = getString(R.string.file_save_permission_request);
						PermissionRationaleListener clickListener = new PermissionRationaleListener(this);
						new android.support.v7.app.AlertDialog.Builder(this)
							.setMessage(rationaleMessage)
							.setPositiveButton(android.R.string.ok, clickListener)
							.setNegativeButton(android.R.string.cancel, clickListener)
							.create()
							.show();
					} else {
						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
					}
				} else {
					// The permission is already held, so the wallpaper is set straight away.
					setAsWallpaper(pendingPosition);
				}
			}
		} break;
		case 2:
		{
		} break;
		case 3:
		{
			Intent shareIntent = null;
			if(canShare) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoUri = getPhotoPath(idx);
				if(photoUri != "") {
					// The stream URI is the app's FileAssetProvider authority followed by the
					// asset-relative path, for example
					// ".../FileAssetProvider/Gallery211187/gallery_1012830_545411_211187/" plus
					// the file name.
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev545411.app1012830.provider.FileAssetProvider/" + photoUri));
					shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				} else {
					shareIntent = null;
				}
			}
			if(shareIntent != null) {
				startActivity(shareIntent);
			}
		} break;
		default:
			retValue = super.onContextItemSelected(item);
				break;
		}

		return retValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wpFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wpFilter);

		// The theme colour is resolved only once per instance; later calls keep the first value.
		if(themeResId == -1) {
			themeResId = ColorResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery211187_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if(recyclerView != null)
		{
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The side of each cell is a third of the shorter screen edge. Rounding the column
			// count up and then dividing the width evenly fills the row. For 1000x1920:
			// min(333,640)=333, 1000/333=3, 3.003>3 gives 4 columns, and the width becomes
			// 1000/4=250. For 1080x1920 the columns stay at 3 and each is 360.
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / itemWidth;
			if(columnCount < ((double)display.getWidth() / itemWidth)) {
				columnCount += 1;
			}
			itemWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch(layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			// The adapter receives the computed width as the square thumbnail size and this
			// activity as the tap listener.
			adapter = new PhotoAdapter(this, itemWidth, this);
			if(layoutMode == 1) {
				// The 4-unit spacing decoration is only added in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// Ads are requested here and again from onDelayedAdLoad.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery211187_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Maps an adapter position to an asset path using R.array.Gallery211187_photo_files. The
	 * adapter draws thumbnails from a different array, so both arrays must list the photos in the
	 * same order. The position must be within the array; an empty entry yields "".
	 */
	private String getPhotoPath(int position) {
		String[] photoFileArray = getResources().getStringArray(R.array.Gallery211187_photo_files);

		String selectedPath = "";
		if(photoFileArray[position] != "") {
			String basePath = "Gallery211187/gallery_1012830_545411_211187/";
			selectedPath = basePath + photoFileArray[position];
		}

		return selectedPath;
	}

	private Uri exportPhoto(int position, boolean isWallpaper) {
		String fromPath = getPhotoPath(position);

		if(fromPath != "") {
			Uri fileUri = Uri.parse(fromPath);
			if(fileUri != null) {
				String fileName = fileUri.getLastPathSegment();
				// The extension keeps its dot, so "cat.jpg" gives ".jpg".
				String extension = fileName.substring(fileName.lastIndexOf("."));

				if(isWallpaper) {
					if((fileName == null) || "".equals(fileName)) {
						extension = ".jpg";
					} else {
						extension = fileName.substring(fileName.lastIndexOf("."));
					}
					fileName = "wallpaper";
				} else {
					if((fileName == null) || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					}
				}

				File storagePath = null;
				File saveFileDirectory = null;
				// From Froyo on, the platform's public Pictures directory is used; older builds
				// use a "Pictures" folder under the external storage root.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					saveFileDirectory = new File(storagePath + File.separator + "Schöne Kätzchen 2020");
				} else {
					storagePath = Environment.getExternalStorageDirectory();
					saveFileDirectory = new File(storagePath + File.separator + "Pictures" + File.separator + "Schöne Kätzchen 2020");
				}

				if(!saveFileDirectory.exists()) {
					// mkdirs also creates any missing parent directories.
					saveFileDirectory.mkdirs();
				}

				String toDirectoryPath = saveFileDirectory.getAbsolutePath();
				String toPathString = null;
				if(toDirectoryPath != null) {
					toPathString = uniqueFileUri(toDirectoryPath, fileName, extension);
				}

				File toFile = null;
				Uri sharedUri = null;
				if(toPathString != null) {
					sharedUri = Uri.parse(toPathString);
					if(sharedUri != null) {
						toFile = new File(sharedUri.getPath());
					}
				}
				if(toFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(fromPath);
						copyAsset(afd, toFile);
						// The media scan broadcast lets the MediaStore index the new file, which
						// setAsWallpaper later looks up by path.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sharedUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						toFile.delete();
					}
				}
				return sharedUri;
			}
		}

		return null;
	}

	// Appends a counter to the name until no file of that name exists in the directory.
	private static String uniqueFileUri(String directory, String baseName, String extension) {
		String fileName = baseName + extension;
		File file = new File(directory, fileName);
		int counter = 0;
		while(file.exists()) {
			counter++;
			fileName = baseName + counter + extension;
			file = new File(directory, fileName);
		}
		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Does nothing when wallpaper setting is disabled. Expects the storage permission to be held
	 * already, because the photo is exported to external storage.
	 */
	private void setAsWallpaper(int position) {
		if(canSetWallpaper) {
			// On Gingerbread and later, or when SettingsHelper reports attach-data support, the
			// photo is exported and handed to an ACTION_ATTACH_DATA chooser; otherwise the asset
			// stream goes straight to WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || SettingsHelper.supportsAttachData()) {
				String imagePath = getPhotoPath(position);

				if(imagePath != "") {
					// canSetWallpaper is true at this point, so the photo is exported under the
					// "wallpaper" base name.
					Uri fileUri = exportPhoto(position, canSetWallpaper);
					File f = new File(fileUri.getPath());
					String fileName = f.getAbsolutePath();
					// Finds the MediaStore row whose DATA column equals the exported file's
					// absolute path. A match gives a content URI built from its id; if there is no
					// match but the file exists, a new row is inserted; otherwise fileUri becomes
					// null and nothing is launched.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
						new String[]{fileName}, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (f.exists()) {
						ContentValues contentValues = new ContentValues();
						contentValues.put(MediaStore.Images.Media.DATA, fileName);
						fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
					} else {
						fileUri = null;
					}
					if (cursor != null) cursor.close();

					if (fileUri != null) {
						String mimeType = "image/*";
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(fileUri, mimeType);
						intent.putExtra("mimeType", mimeType);
						// These flags let the chosen app open the content URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser run in its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// With no activity able to take the photo, SettingsHelper's fallback
							// is preferred if it has one; otherwise the asset stream is set
							// directly.
							if (SettingsHelper.hasFallback()) {
								SettingsHelper.showFallback(this);
								return;
							}

							try {
								String assetPath = getPhotoPath(position);
								if (assetPath != "") {
									try {
										// The flag must be set before setStream so the
										// wallpaper-changed broadcast finds it.
										wallpaperSetPending = true;
										try (InputStream is = getResources().getAssets().open(assetPath)) {
											WallpaperManager.getInstance(this).setStream(is);
										}
										getActivityTitleForAnalytics();
									} catch (IOException e1) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e2) {

							}
						}
					}
				}
			} else {
				String assetPath = getPhotoPath(position);
				if(assetPath != "") {
					try {
						wallpaperSetPending = true;
						try (InputStream is = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(is);
						}
						getActivityTitleForAnalytics();

						return;
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
		}
	}

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED. It toasts only when wallpaperSetPending is set, which
	 * only happens on the direct WallpaperManager paths, so a wallpaper set through the chooser
	 * shows no toast here.
	 */
	private final class WallpaperResultReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Streams the asset into the target file in 8 KB chunks, then closes both streams in finally.
	 * Any IOException is printed and rethrown, so exportPhoto can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File target) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));

			byte[] buf = new byte[8 * 1024];
			int len;

			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	private int pendingPosition;
	/**
	 * Package-private so PermissionRationaleListener can read it when the rationale dialog's OK is
	 * pressed.
	 */
	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 2 (wallpaper) is handled here; the rest go to the base class. An empty
		// result array means the request was cancelled, and then nothing happens.
		switch (requestCode) {
		case 2 :
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingPosition);
			}
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onItemClick(int position) {
		try {
			String contentActivityClassName = "com.mivorio.dev545411.app1012830.Gallery211187_Content";
			Class<?> contentActivityClass = Class.forName(contentActivityClassName);
			Intent intent = new Intent(this, contentActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			IntentLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {

		}
	}

	/**
	 * Static adapter that fills each cell from R.array.Gallery211187_photo_index_files under the
	 * same asset folder that getPhotoPath uses. The item count is that array's length.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		int photoListResId = R.array.Gallery211187_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private final LayoutInflater inflater;
		private BitmapCache imageLoader = null;
		private int thumbnailSize;

		private PhotoClickListener listener;

		public PhotoAdapter(Context ctx, int thumbnailSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(ctx);
			imageLoader = BitmapCache.getInstance(ctx);
			resources = ctx.getResources();
			photoFiles = resources.getStringArray(photoListResId);
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ThumbnailHolder h = (ThumbnailHolder) holder;
			if(h != null && h.thumbnail != null) {
				String basePath = "Gallery211187/gallery_1012830_545411_211187/";
				String photoPath = basePath + photoFiles[position];

				// The path is stored as the view's tag before loading. A drawable the cache
				// returns at once is shown and the tag is cleared; otherwise loading is left to
				// the task handed to loadDrawable.
				ThumbnailTask task = new ThumbnailTask(h.thumbnail, photoPath);
				h.thumbnail.setTag(photoPath);
				BitmapDrawable cachedDrawable = imageLoader.loadDrawable(photoPath, task);
				if(cachedDrawable != null) {
					h.thumbnail.setImageDrawable(cachedDrawable);
					h.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v, thumbnailSize, listener);
		}

		/**
		 * Fixes each thumbnail to a square of thumbnailSize and forwards taps and context-menu
		 * requests using its current adapter position.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
			View.OnCreateContextMenuListener {

			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			public ThumbnailHolder(View v, int thumbnailSize, PhotoClickListener clickListener) {
				super(v);

				this.clickListener = clickListener;

				v.setOnClickListener(this);
				// A context menu is attached only when at least one of its actions is enabled.
				if(canSetWallpaper || canShare) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION for a holder that isn't
					// bound; that value is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int curPosition = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if(canSetWallpaper) {
					// Group id is the action and item id is the position, which
					// onContextItemSelected decodes.
					menu.add(1, curPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if(canShare) {
					menu.add(3, curPosition, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
