package com.belvolix.wallpaper;

import android.app.Activity;

/**
 * Gives a gallery screen its gallery id, the number in its class name (152247 for Gallery152247
 * and Gallery152247_Content), or -1 when the name holds none.
 */
public final class ContentIdProvider {
	private ContentIdProvider() {
	}

	public static int getContentId(Activity activity) {
		String digits = activity.getClass().getSimpleName().replaceAll("\\D", "");
		return digits.isEmpty() ? -1 : Integer.parseInt(digits);
	}
}
