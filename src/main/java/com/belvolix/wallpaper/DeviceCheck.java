package com.belvolix.wallpaper;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Checks of what this device lets the app do.
 */
public final class DeviceCheck {
	private DeviceCheck() {
	}

	/**
	 * Whether this device refuses wallpapers set by apps: it has no wallpaper, or a policy
	 * forbids the user to change it.
	 */
	public static boolean isWallpaperRestricted() {
		WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported();
	}
}
