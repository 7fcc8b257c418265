package com.mivorio.dev545411.app1012830;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide configuration, to switch to high-quality but potentially memory-hungry
 * color mode.
 *
 */
public class GlideConfiguration implements GlideModule
{
	/* (non-Javadoc)
	 * @see com.bumptech.glide.module.GlideModule#applyOptions(android.content.Context, com.bumptech.glide.GlideBuilder)
	 */
	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		// ARGB_8888 uses four bytes per pixel, so a 1000×1000 photo decodes to about 4 MB.
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
	}
}
