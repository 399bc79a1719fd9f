/*
 * Checks that sharing sends a chooser wrapping an ACTION_SEND of the photo's content URI from
 * three entry points in each gallery: the detail screen's menu, a long press on the detail image,
 * and a long press on a grid cell.
 */
package com.belvolix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static void assertShares(Activity activity, String photo) {
		// started consumes the intent, so each call checks only what was started since the
		// previous check.
		Intent chooser = Screens.started(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse("content://com.belvolix.wallpaper.provider.FileAssetProvider/" + photo),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareOffersTheProviderUriOfThePhotoFromEveryEntry() throws Exception {
		for (int n = 0; n < 3; n++) {
			Activity detail = Screens.detail(n, 1).get();
			shadowOf(detail).clickMenuItem(R.id.share);
			assertShares(detail, Screens.photo(n, 1));
			Screens.longPress(detail, Screens.page(detail, 1).findViewById(R.id.image), 3);
			assertShares(detail, Screens.photo(n, 1));
			Activity gallery = Screens.gallery(n).get();
			// Uses a new gallery screen and position 2, so the expected path differs from the
			// detail screen's photo.
			Screens.longPress(gallery, Screens.cell(gallery, 2), 3);
			assertShares(gallery, Screens.photo(n, 2));
		}
	}
}
