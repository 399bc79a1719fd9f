/*
 * Stand-in for the ad service's settings: only the ad type that the detail screens ask for.
 */
package com.belvolix.wallpaper.ads;

public final class AdConfig {
	private AdConfig() {
	}

	public enum AdType {
		CONTENT
	}
}
