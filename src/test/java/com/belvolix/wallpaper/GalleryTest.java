/*
 * Opens the gallery screens and checks them. It covers the title and thumbnails loaded from
 * assets, the cell spacing, how the column count and cell size follow the screen size, opening the
 * detail screen at the tapped photo, and the ad slot hidden on the delayed load. Glide is reset
 * after every test.
 */
package com.belvolix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	@After
	public void tearDown() throws Exception {
		Screens.resetGlide();
	}

	@Test
	public void eachGalleryShowsItsThumbnailsFromAssetsUnderItsTitle() throws Exception {
		for (int n = 0; n < 3; n++) {
			AndromoActivity gallery = Screens.gallery(n).get();
			// The class name is "Gallery" followed by the id, the form from which
			// ContentIdProvider takes the id back.
			assertEquals("Gallery" + Screens.GALLERIES[n], gallery.getClass().getSimpleName());
			assertEquals(gallery.getString(gallery.getResources().getIdentifier(
					"Gallery" + Screens.GALLERIES[n] + "_activity_title", "string", gallery.getPackageName())),
					gallery.getSupportActionBar().getTitle());
			RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
			assertEquals(3, grid.getAdapter().getItemCount());
			View cell = grid.findViewHolderForAdapterPosition(2).itemView;
			final ImageView thumbnail = (ImageView) cell.findViewById(R.id.thumbnail);
			Screens.idleUntil(() -> thumbnail.getDrawable() != null);
			// A null tag means the image was set either from the cache or by a ThumbnailCallback
			// whose path still matched, since both clear the tag once the drawable is set.
			assertNull(thumbnail.getTag());
			// The placeholder thumbnails are 96 px squares.
			assertEquals(96, thumbnail.getDrawable().getIntrinsicWidth());

			Rect offsets = new Rect();
			grid.getLayoutManager().calculateItemDecorationsForChild(cell, offsets);
			// Each side is offset by 2 px, so adjacent cells sit 4 px apart.
			assertEquals(new Rect(2, 2, 2, 2), offsets);
		}
	}

	@Test
	public void thumbnailSizeRoundsTheColumnCountUp() throws Exception {
		// 1000 x 900: cells of min(333, 300) = 300 give 3.33 columns, rounded up to 4 of 250.
		RuntimeEnvironment.setQualifiers("w1000dp-h900dp-land-mdpi");
		assertGrid(4, 250);
		// 1080 x 1920: cells of 360 give exactly 3 columns.
		RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-port-mdpi");
		assertGrid(3, 360);
	}

	private static void assertGrid(int columns, int cellSize) throws Exception {
		Activity gallery = Screens.gallery(0).get();
		RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		View thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail);
		// Cells are square, so width and height must both equal the cell size the column count
		// gives.
		assertEquals(cellSize, thumbnail.getLayoutParams().width);
		assertEquals(cellSize, thumbnail.getLayoutParams().height);
	}

	@Test
	public void tappingAThumbnailOpensItsGalleryDetailAtThatPhoto() throws Exception {
		for (int n = 0; n < 3; n++) {
			Activity gallery = Screens.gallery(n).get();
			Screens.tap(gallery, 2);
			Intent intent = Screens.started(gallery);
			assertEquals("com.belvolix.wallpaper.Gallery" + Screens.GALLERIES[n] + "_Content",
					intent.getComponent().getClassName());
			// The tapped index is passed in the "index_position" extra, and the lookup defaults to
			// -1 so a missing extra fails the test.
			assertEquals(2, intent.getIntExtra("index_position", -1));
		}
	}

	@Test
	public void everyScreenHandsItsAdSlotToTheLoaderAlsoOnTheDelayedLoad() throws Exception {
		// Only the intents are kept, so each screen is built again below and its lifecycle can be
		// stepped by hand.
		Intent galleryIntent = Screens.gallery(1).getIntent();
		Intent[] screens = { galleryIntent, Screens.detail(1, 0).getIntent() };
		for (Intent intent : screens) {
			// After create alone, the slot must already be hidden.
			ActivityController<Activity> controller = Screens.<Activity>build(intent).create();
			View slot = controller.get().findViewById(R.id.contentAdLayout);
			assertEquals(View.GONE, slot.getVisibility());
			// Forcing the slot visible before resume shows that the later delayed load, posted in
			// AndromoActivity.onCreate and run by idle(), hides it again.
			slot.setVisibility(View.VISIBLE);
			controller.start().resume().visible();
			Screens.idle();
			assertEquals(View.GONE, slot.getVisibility());
		}
	}
}
