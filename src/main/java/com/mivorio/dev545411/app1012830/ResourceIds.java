package com.mivorio.dev545411.app1012830;

/**
 * Resource ids that views read by name.
 */
final class ResourceIds {
	private ResourceIds() {
	}

	static final class Styleable {
		static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

		private Styleable() {
		}
	}
}
