/*
 * Each navigation step reads the intent the previous activity started from its shadow and builds
 * the next activity from that intent's component class, so tests move through the app's own
 * intents. started consumes the intents it returns, in order. Other helpers find views inside
 * screens (grid cells, pager pages by title), build asset paths of photos, pump the main looper
 * with a bounded wait for background work, and reset Glide's singleton between tests.
 */
package com.belvolix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app as a user does: from the launcher, through taps and menus, starting each screen with
 * the intent the app itself sent.
 */
final class Screens {
	/**
	 * Indexed by the same n that gallery(n) taps on the home screen, so photo(n, p) names the
	 * asset shown at position p in that gallery.
	 */
	static final String[] GALLERIES = { "152247", "152248", "159187" };

	private Screens() {
	}

	static <T extends Activity> ActivityController<T> build(Intent intent) throws Exception {
		// The cast is unchecked, so a wrong T surfaces only later as a ClassCastException where
		// the activity is used.
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent);
	}

	static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		// setup runs the activity up to resumed and visible, and idle then runs the tasks it
		// posted before the caller inspects the screen.
		ActivityController<T> controller = Screens.<T>build(intent).setup();
		idle();
		return controller;
	}

	static Activity launcher() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)).get();
	}

	/** Taps the n-th gallery of the home screen and opens it. */
	static ActivityController<AndromoActivity> gallery(int n) throws Exception {
		Activity home = launcher();
		tap(home, n);
		return start(started(home));
	}

	/** Opens gallery n from home, then its photo at position. */
	static ActivityController<AndromoActivity> detail(int n, int position) throws Exception {
		Activity gallery = gallery(n).get();
		tap(gallery, position);
		return start(started(gallery));
	}

	static void tap(Activity activity, int position) {
		cell(activity, position).performClick();
	}

	static Intent started(Activity activity) {
		// Robolectric removes the intent from the shadow's queue, so each call returns the next
		// activity started, or null when none is left.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	/** Long-presses a view and picks the item of its context menu in the given group. */
	static boolean longPress(Activity activity, View view, int group) {
		// The menu is built directly instead of by a real long press; createContextMenu fills it
		// through the view's registered context-menu creation.
		ContextMenu menu = new ContextMenuBuilder(activity);
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			// The first item in the group is chosen, and it is delivered the way the window
			// delivers a context-menu selection.
			if (menu.getItem(i).getGroupId() == group) {
				return activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(i));
			}
		}
		throw new AssertionError("no menu item in group " + group);
	}

	static View cell(Activity gallery, int position) {
		// Works only for positions the recycler has already bound; any other position gives null
		// and a NullPointerException here.
		return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
	}

	/** The pager's page that shows the photo at position. */
	static View page(Activity detail, int position) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// The title array is named after the activity class: a class X_Content reads the array
		// X_photo_titles.
		String title = detail.getResources().getStringArray(detail.getResources().getIdentifier(
				detail.getClass().getSimpleName().replace("_Content", "") + "_photo_titles", "array",
				detail.getPackageName()))[position];
		// ViewPager keeps only pages near the current one as children, in no positional order, so
		// the page is found by its title text.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (title.contentEquals(((TextView) child.findViewById(R.id.title)).getText())) {
				return child;
			}
		}
		throw new AssertionError("no page for " + position);
	}

	static String photo(int gallery, int position) {
		// Positions are 0-based and file names 1-based: photo(0, 1) gives
		// Gallery152247/gallery_799589_611001_152247/photo2.jpg.
		return "Gallery" + GALLERIES[gallery] + "/gallery_799589_611001_" + GALLERIES[gallery] + "/photo"
				+ (position + 1) + ".jpg";
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until Glide's background decode has been delivered. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 10 ms, about two seconds, with sleeps that let the background decode
		// progress between looper runs.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void resetGlide() throws Exception {
		// tearDown is not public, so it is reached by reflection. It clears the singleton, so the
		// next use builds a fresh Glide.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
	}
}
