package com.belvolix.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * One per app: keeps the photos loaded from the assets, which Glide decodes in the background.
 */
public class BitmapCache {
	private static BitmapCache instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache;

	private BitmapCache(Context context) {
		this.context = context;
		// An eighth of the heap, counted in kilobytes.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new BitmapCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached image of the asset at once; else returns null, loads it and hands it to
	 * the callback.
	 */
	public BitmapDrawable loadBitmap(final String assetPath, final ThumbnailCallback callback) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable != null) {
			return drawable;
		}
		Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
						cache.put(assetPath, loaded);
						callback.onImageLoaded(loaded);
					}
				});
		return null;
	}
}
