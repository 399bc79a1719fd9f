package com.belvolix.wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screens' pager.
 */
public class PhotoViewPager extends ViewPager {
	/**
	 * A page view held by the pager; the detail screens drop it when another page is selected.
	 */
	View currentView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
