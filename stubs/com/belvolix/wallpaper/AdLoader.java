/*
 * Stand-in for the ad service: no ad SDK is built into this app. It takes the screens' ad slot and
 * leaves it empty and taking no room, so the screen stays usable.
 */
package com.belvolix.wallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.belvolix.wallpaper.ads.AdConfig;

public final class AdLoader {
	private AdLoader() {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout) {
		loadAd(activity, adLayout, null);
	}

	public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.AdType type) {
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.setVisibility(View.GONE);
		}
	}
}
