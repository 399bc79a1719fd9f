package com.belvolix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Platform checks for the "set as" path on platforms older than Gingerbread, and the system
 * wallpaper picker as the fallback when no app takes the "set as" chooser.
 */
public final class LegacyWallpaperHelper {
	private LegacyWallpaperHelper() {
	}

	/**
	 * Whether an installed app takes an image through ACTION_ATTACH_DATA, so the "set as" chooser
	 * can be used even where the platform predates it.
	 */
	public static boolean supportsAttachData() {
		return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/**
	 * Whether the platform has a wallpaper picker to fall back on.
	 */
	public static boolean hasFallback() {
		return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	/**
	 * Opens the platform's wallpaper picker.
	 */
	public static void startFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean resolves(Intent intent) {
		PackageManager packageManager = AndromoApplication.getInstance().getPackageManager();
		return !packageManager.queryIntentActivities(intent, 0).isEmpty();
	}
}
