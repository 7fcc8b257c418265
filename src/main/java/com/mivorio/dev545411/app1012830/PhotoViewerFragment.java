package com.mivorio.dev545411.app1012830;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the asset photo with its title and caption over it. A long press
 * on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	private BitmapCache cache;
	private View captionOverlay;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, BitmapCache cache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.cache = cache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		captionOverlay = view.findViewById(R.id.caption_overlay);
		captionOverlay.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

		ImageView photo = view.findViewById(R.id.photo);
		registerForContextMenu(photo);
		if (cache == null) {
			// Re-created by the fragment manager, which does not hand the cache on.
			cache = BitmapCache.getInstance(getActivity());
		}
		String path = args.getString(ARG_PATH);
		photo.setTag(path);
		BitmapDrawable drawable = cache.loadDrawable(path, new ThumbnailTask(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		captionOverlay = null;
	}

	/**
	 * Shows or hides the title and caption, fading them when animate is set. The state is kept in
	 * the arguments, so a re-created page keeps it.
	 */
	public void setCaptionVisible(final boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		final View overlay = captionOverlay;
		if (overlay == null) {
			return;
		}
		overlay.animate().cancel();
		if (animate) {
			if (overlay.getVisibility() != View.VISIBLE) {
				overlay.setAlpha(0f);
			}
			overlay.setVisibility(View.VISIBLE);
			overlay.animate().alpha(visible ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			});
		} else {
			overlay.setAlpha(visible ? 1f : 0f);
			overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
