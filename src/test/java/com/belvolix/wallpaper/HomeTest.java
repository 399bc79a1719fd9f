/*
 * Checks the start screen and Up navigation. It checks that home lists the three gallery titles in
 * order, that tapping one starts that gallery, and that the column count survives the list leaving
 * and rejoining the window. It also checks that a detail screen shows Up and uses it to return to
 * HomeActivity while finishing itself, and that home shows no Up.
 */
package com.belvolix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void homeListsTheGalleriesAndOpensTheTappedOne() throws Exception {
		Activity home = Screens.launcher();
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler);
		assertEquals(3, list.getAdapter().getItemCount());
		for (int i = 0; i < 3; i++) {
			// Each entry's root view is itself the TextView that holds the title.
			TextView entry = (TextView) list.findViewHolderForAdapterPosition(i).itemView;
			assertEquals(home.getString(new int[] { R.string.Gallery152247_activity_title,
					R.string.Gallery152248_activity_title, R.string.Gallery159187_activity_title }[i]), entry.getText());
		}
		Screens.tap(home, 1);
		assertEquals(Gallery152248.class.getName(), Screens.started(home).getComponent().getClassName());

		// Leaving and rejoining the window keeps the column count that the width gives.
		GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
		int columns = grid.getSpanCount();
		ViewGroup parent = (ViewGroup) list.getParent();
		// Removing and re-adding the list detaches it from the window and attaches it again, which
		// must not reset the span count.
		parent.removeView(list);
		parent.addView(list);
		assertEquals(columns, grid.getSpanCount());
	}

	@Test
	public void upGoesToTheParentNamedInActivityClasses() throws Exception {
		Activity detail = Screens.detail(2, 0).get();
		ActionBar bar = ((AndromoActivity) detail).getSupportActionBar();
		// Detail screens of gallery 2 carry their gallery's title.
		assertEquals(detail.getString(R.string.Gallery159187_activity_title), bar.getTitle());
		// The Up arrow appears because isParentReachable is true for this screen.
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// onOptionsItemSelected starts the first parent class with FLAG_ACTIVITY_CLEAR_TOP and
		// then calls finish(), which is why the detail screen must be finishing.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		Intent up = Screens.started(detail);
		assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void homeHasNoParentToGoUpTo() throws Exception {
		AndromoActivity home = (AndromoActivity) Screens.launcher();
		// Home's isParentReachable is false, so setDisplayHomeAsUpEnabled(false) leaves the Up bit
		// clear.
		assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}
}
