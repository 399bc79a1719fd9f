package com.belvolix.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens the app navigates to.
 */
public final class Navigator {
	private Navigator() {
	}

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
