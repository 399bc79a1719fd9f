package com.belvolix.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives an image that BitmapCache loaded in the background and shows it, unless the view has
 * been tagged for another image meanwhile.
 */
public class ThumbnailCallback {
	private final ImageView imageView;
	private final String assetPath;

	public ThumbnailCallback(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	public void onImageLoaded(BitmapDrawable drawable) {
		// The adapters tag a view with the path it waits for; a recycled view carries another.
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
