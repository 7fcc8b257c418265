package com.mivorio.dev545411.app1012830;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one asset photo through the BitmapCache off the main thread, then shows it on its
 * ImageView unless the view has since been tagged with another path (a recycled cell).
 */
public final class ThumbnailTask extends AsyncTask<BitmapCache, Void, BitmapDrawable> {
	private final WeakReference<ImageView> imageView;
	private final String assetPath;

	public ThumbnailTask(ImageView imageView, String assetPath) {
		this.imageView = new WeakReference<ImageView>(imageView);
		this.assetPath = assetPath;
	}

	@Override
	protected BitmapDrawable doInBackground(BitmapCache... caches) {
		return caches[0].decode(assetPath);
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		ImageView view = imageView.get();
		if (drawable != null && view != null && assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
		}
	}
}
