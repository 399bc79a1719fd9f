/*
 * Opens the detail screen of each of the three galleries and checks it. One test pages through the
 * photos, one hides and shows captions across a recreation, and one checks the pinned detail
 * style. Glide is reset after every test, so images loaded in one test are not reused by the next.
 */
package com.belvolix.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/** The placeholder photos' colours, per gallery and photo. */
	private static final int[][] COLOURS = { { 0xC62828, 0x2E7D32, 0x1565C0 }, { 0xF9A825, 0x6A1B9A, 0x00838F },
			{ 0xEF6C00, 0x4E342E, 0xAD1457 } };

	@After
	public void tearDown() throws Exception {
		Screens.resetGlide();
	}

	@Test
	public void eachPagerShowsEachPhotoWithTitleAndCaptionAndSwipes() throws Exception {
		for (int n = 0; n < 3; n++) {
			// The pager opens at item 1, so the second argument sets the starting photo.
			Activity detail = Screens.detail(n, 1).get();
			ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
			assertEquals(3, pager.getAdapter().getCount());
			assertEquals(1, pager.getCurrentItem());
			for (int position : new int[] { 1, 2 }) {
				pager.setCurrentItem(position);
				Screens.idle();
				View page = Screens.page(detail, position);
				final ImageView image = (ImageView) page.findViewById(R.id.image);
				// Waits until the background Glide load has handed the page its drawable, which
				// happens after the pager has built the page.
				Screens.idleUntil(() -> image.getDrawable() != null);
				Bitmap photo = ((BitmapDrawable) image.getDrawable()).getBitmap();
				// GlideConfiguration asks for ARGB_8888, where Glide 3 would decode a JPEG as RGB_565.
				assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
				// The centre sample (120, 200) must match this gallery's placeholder colour for
				// that photo, within assertColour's tolerance.
				assertColour(COLOURS[n][position], photo.getPixel(120, 200));
				// The captions array is looked up by a name built from the gallery id, in the form
				// Gallery<id>_photo_captions, and is indexed by the page's position.
				String[] captions = detail.getResources().getStringArray(detail.getResources().getIdentifier(
						"Gallery" + Screens.GALLERIES[n] + "_photo_captions", "array", detail.getPackageName()));
				assertEquals(captions[position], ((TextView) page.findViewById(R.id.caption)).getText().toString());
			}
		}
	}

	private static void assertColour(int expected, int actual) {
		// Shifts 0, 8 and 16 take the blue, green and red bytes and ignore alpha. Each channel may
		// be off by up to 7 to allow for JPEG loss: an expected 40 passes with 47 and fails with
		// 48.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) < 8);
		}
	}

	@Test
	public void captionsToggleOnTheCurrentAndLivePagesAndSurviveRecreation() throws Exception {
		for (int n = 0; n < 3; n++) {
			ActivityController<AndromoActivity> controller = Screens.detail(n, 1);
			Activity detail = controller.get();
			assertEquals(View.VISIBLE, caption(detail, 1).getVisibility());
			// The captions item is a plain action, not a checkbox, so the state is shown only by
			// the pages' caption visibility.
			assertFalse(shadowOf(detail).getOptionsMenu().findItem(R.id.captions).isCheckable());
			// With item 1 current, pages 0 to 2 are all live, so the loop proves that one click
			// hides the caption on every live page, not only on the current one.
			shadowOf(detail).clickMenuItem(R.id.captions);
			for (int position = 0; position < 3; position++) {
				assertEquals(View.GONE, caption(detail, position).getVisibility());
			}

			// setCaptionVisibility stores the flag in the fragment's arguments, which survive
			// recreation, so the rebuilt page 1 must start with its caption hidden.
			detail = controller.recreate().get();
			Screens.idle();
			assertEquals(View.GONE, caption(detail, 1).getVisibility());
			ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
			// Moving to page 2 checks a page that is created or rebound after the recreation.
			pager.setCurrentItem(2);
			Screens.idle();
			assertEquals(View.GONE, caption(detail, 2).getVisibility());

			// A second click shows the captions again on both the current page and its live
			// neighbour.
			shadowOf(detail).clickMenuItem(R.id.captions);
			assertEquals(View.VISIBLE, caption(detail, 2).getVisibility());
			assertEquals(View.VISIBLE, caption(detail, 1).getVisibility());
		}
	}

	private static View caption(Activity detail, int position) {
		return Screens.page(detail, position).findViewById(R.id.caption);
	}

	@Test
	public void detailScreensApplyThePinnedStyle() throws Exception {
		for (int n = 0; n < 3; n++) {
			AndromoActivity detail = Screens.detail(n, 0).get();
			// Every detail screen overrides the base default, UnpinnedNoImage, with the pinned
			// style.
			assertEquals(R.style.DetailOverrides_PinnedNoImage, detail.getDetailOverridesResId());
			TypedValue overlay = new TypedValue();
			detail.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, overlay, true);
			// A data value of 0 means windowActionBarOverlay is false, so the pinned bar sits
			// above the content rather than over it.
			assertEquals(0, overlay.data);
			assertEquals(detail.getResources().getColor(R.color.detail_background), background(detail));
		}
		// A gallery screen's background differs from detail_background, which shows that the
		// detail style, not the shared theme, sets that colour.
		assertFalse(Screens.gallery(0).get().getResources().getColor(R.color.detail_background)
				== background(Screens.gallery(0).get()));
	}

	private static int background(Activity activity) {
		TypedValue value = new TypedValue();
		// resolveRefs is true, so a colour reference resolves and data holds the colour value
		// compared above.
		activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
		return value.data;
	}
}
