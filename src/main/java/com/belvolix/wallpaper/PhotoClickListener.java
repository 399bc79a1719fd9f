package com.belvolix.wallpaper;

/**
 * Told which photo of an index the user tapped.
 */
public interface PhotoClickListener {
	void openPhotoDetail(int position);
}
