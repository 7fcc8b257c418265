package com.mivorio.dev545411.app1012830;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photos decoded from the app's assets, kept in memory by asset path. One cache serves the app.
 */
public final class BitmapCache {
	private static BitmapCache instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> drawables;

	private BitmapCache(Context context) {
		this.context = context;
		// An eighth of the heap, counted in kilobytes.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		drawables = new LruCache<String, BitmapDrawable>(maxKb) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable of the asset, or null after handing its decoding to the task,
	 * which shows it when done.
	 */
	public BitmapDrawable loadDrawable(String assetPath, ThumbnailTask task) {
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached == null) {
			task.execute(this);
		}
		return cached;
	}

	/**
	 * Decodes the asset and caches it; null when it can't be read. Runs off the main thread.
	 */
	BitmapDrawable decode(String assetPath) {
		Bitmap bitmap = null;
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawables.put(assetPath, drawable);
		return drawable;
	}
}
