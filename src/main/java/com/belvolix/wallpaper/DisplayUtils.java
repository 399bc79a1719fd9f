package com.belvolix.wallpaper;

import android.content.Context;

/**
 * Grid settings read from resources.
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}

	/**
	 * Whether grids pick their column count from the preferred column width.
	 */
	public static boolean shouldAdjustColumns(Context context) {
		return context.getResources().getBoolean(R.bool.adjust_grid_columns);
	}

	/**
	 * The preferred column width in pixels.
	 */
	public static int getColumnWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.grid_column_width);
	}
}
