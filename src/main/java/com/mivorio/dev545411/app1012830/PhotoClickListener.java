package com.mivorio.dev545411.app1012830;

/**
 * Told when a photo of the index is tapped.
 */
public interface PhotoClickListener {
	void onItemClick(int position);
}
