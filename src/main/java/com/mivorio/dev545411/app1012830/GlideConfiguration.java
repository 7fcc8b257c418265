package com.mivorio.dev545411.app1012830;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide configuration, to switch to high-quality but potentially memory-hungry
 * color mode.
 *
 */
public class GlideConfiguration implements a
{
	/* (non-Javadoc)
	 * @see com.bumptech.glide.d.a#a(com.bumptech.glide.GlideBuilder)
	 */
	@Override
	public final void a(GlideBuilder builder) {
		// ARGB_8888 uses four bytes per pixel, so a 1000×1000 photo decodes to about 4 MB.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
