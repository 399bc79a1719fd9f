package com.belvolix.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "caption_visible";

	private BitmapCache bitmapCache;
	private TextView caption;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, BitmapCache bitmapCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		fragment.bitmapCache = bitmapCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		Bundle args = getArguments();
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		caption = (TextView) view.findViewById(R.id.caption);
		caption.setText(args.getString(ARG_CAPTION));
		setCaptionVisibility(args.getBoolean(ARG_CAPTION_VISIBLE), false);

		// A page restored after recreation gets the app's cache again.
		if (bitmapCache == null) {
			bitmapCache = BitmapCache.getInstance(getActivity());
		}
		String path = args.getString(ARG_PATH);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		// A long press on the photo opens the detail screen's context menu.
		registerForContextMenu(image);
		image.setTag(path);
		BitmapDrawable drawable = bitmapCache.loadBitmap(path, new ThumbnailCallback(image, path));
		if (drawable != null) {
			image.setImageDrawable(drawable);
			image.setTag(null);
		}
		return view;
	}

	/**
	 * Shows or hides the caption, fading it when animate is set; the state is kept with the page.
	 */
	public void setCaptionVisibility(boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (caption == null) {
			return;
		}
		caption.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (animate) {
			caption.startAnimation(AnimationUtils.loadAnimation(caption.getContext(),
					visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
	}
}
