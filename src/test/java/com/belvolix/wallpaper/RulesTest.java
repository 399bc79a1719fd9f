/*
 * Robolectric tests of three rules: how ColumnGridLayoutManager derives a span count from the
 * RecyclerView's width, how AspectRatioImageView sizes a drawable within the measure space and an
 * optional ancestor's cap, and how ThumbnailCallback applies a loaded image only to a view still
 * waiting for that path. The image and measure helpers build a view from attributes carrying a
 * 200x100 bitmap, measure it under AT_MOST specs and return its size as {width, height}.
 */
package com.belvolix.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void columnGridPicksTheSpanCountWhoseColumnsComeNearestThePreferredWidth() {
		// The preferred column width is 160dp, 160 px at mdpi.
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(RuntimeEnvironment.getApplication(), 1);
		RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
		// The manager reads the width through this weak reference, which is assigned directly
		// instead of by attaching the manager to the view.
		manager.recyclerViewRef = new WeakReference<>(view);
		// No width yet: the requested count stands until the first layout.
		assertEquals(1, manager.computeSpanCount(1));
		// Gives the view the 500 px width that the next two counts divide.
		view.layout(0, 0, 500, 100);
		// 500 / 3 = 166 is nearest 160.
		assertEquals(3, manager.computeSpanCount(1));
		// Requesting 2 halves the preferred width to 80: 500 / 6 = 83.
		assertEquals(6, manager.computeSpanCount(2));
		// A cleared reference acts like a view with no width, so the requested count 4 comes back
		// unchanged.
		manager.recyclerViewRef = new WeakReference<>(null);
		assertEquals(4, manager.computeSpanCount(4));
	}

	/**
	 * parentId only switches the parentViewId attribute on, and that attribute always names
	 * photo_frame. The bitmap is 2:1, which sets every expected size below.
	 */
	private static AspectRatioImageView image(String follow, String widthRatio, String heightRatio, int parentId) {
		// The view is created in a started activity, so the orphan case can later hand it to
		// setContentView and put it in a window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.followMode, follow)
				.addAttribute(R.attr.widthRatio, widthRatio)
				.addAttribute(R.attr.heightRatio, heightRatio);
		if (parentId != 0) {
			attrs.addAttribute(R.attr.parentViewId, "@id/photo_frame");
		}
		AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
		view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100,
				Bitmap.Config.ARGB_8888)));
		return view;
	}

	/**
	 * With AT_MOST the view may come out smaller than the space, as the 300x150 result shows.
	 */
	private static int[] measure(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	@Test
	public void aspectRatioImageViewFitsTheDrawableInsideTheSpaceAndTheAncestorCap() {
		// Both flags: a 200x100 image in 300x300 scales to 300x150.
		assertEquals(300, measure(image("heightFollowsWidth|widthFollowsHeight", "1", "1", 0), 300, 300)[0]);
		// 300 wide at the drawable's 2:1 ratio gives 150 high, which fits within the 300 allowed.
		assertEquals(150, measure(image("heightFollowsWidth|widthFollowsHeight", "1", "1", 0), 300, 300)[1]);
		// Height follows width: 400 wide gives 200 high.
		assertEquals(200, measure(image("heightFollowsWidth", "1", "1", 0), 400, 1000)[1]);
		// Width follows height: 50 high gives 100 wide.
		assertEquals(100, measure(image("widthFollowsHeight", "1", "1", 0), 1000, 50)[0]);
		// A colour has no intrinsic size and is measured as a plain ImageView.
		AspectRatioImageView colour = image("heightFollowsWidth|widthFollowsHeight", "1", "1", 0);
		colour.setImageDrawable(new ColorDrawable(0xFF000000));
		ImageView plain = new ImageView(colour.getContext());
		plain.setImageDrawable(new ColorDrawable(0xFF000000));
		// A ColorDrawable reports no intrinsic size, so both views must produce the same measured
		// pair.
		assertArrayEquals(measure(plain, 300, 300), measure(colour, 300, 300));

		// Half the width of a 240 px ancestor caps the box at 120: 120x60.
		AspectRatioImageView capped = image("heightFollowsWidth|widthFollowsHeight", "0.5", "1", R.id.photo_frame);
		FrameLayout frame = new FrameLayout(capped.getContext());
		frame.setId(R.id.photo_frame);
		// The frame is never measured or laid out, so its 240 px can come only from these layout
		// params. 0.5 of 240 is 120 wide, and 2:1 gives 60 high.
		frame.setLayoutParams(new ViewGroup.LayoutParams(240, 600));
		frame.addView(capped);
		int[] size = measure(capped, 300, 300);
		assertEquals(120, size[0]);
		assertEquals(60, size[1]);

		// An ancestor id that no view in the window holds leaves the space uncapped: 300x150.
		AspectRatioImageView orphan = image("heightFollowsWidth|widthFollowsHeight", "0.5", "1", R.id.photo_frame);
		((Activity) orphan.getContext()).setContentView(orphan);
		assertArrayEquals(new int[] { 300, 150 }, measure(orphan, 300, 300));
	}

	@Test
	public void thumbnailCallbackSetsTheImageOnlyWhileTheViewWaitsForIt() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		BitmapDrawable drawable = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(4, 4,
				Bitmap.Config.ARGB_8888));
		// The tag records the path the view waits for. A callback for a.jpg is stale and must
		// leave both drawable and tag alone.
		view.setTag("b.jpg");
		new ThumbnailCallback(view, "a.jpg").onImageLoaded(drawable);
		assertNull(view.getDrawable());
		assertEquals("b.jpg", view.getTag());
		// A matching path sets the drawable and clears the tag, so a later stale callback cannot
		// match it.
		new ThumbnailCallback(view, "b.jpg").onImageLoaded(drawable);
		assertSame(drawable, view.getDrawable());
		assertNull(view.getTag());
	}
}
