package com.belvolix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the layout, the detail style, the action bar with its Up link, and
 * starts the delayed ad load once the screen is up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Sets the xml layout of the activity.
	 */
	protected abstract void setContentView();

	protected String getActivityTitleForAnalytics() {
		return String.valueOf(getTitle());
	}

	protected String getActivityTypeForAnalytics() {
		return "";
	}

	/**
	 * Class names of the parent activities; Up goes to the first one.
	 */
	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	protected boolean isParentReachable() {
		return false;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * The style applied over the theme of detail activities.
	 */
	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.show();
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			} else {
				actionBar.hide();
			}
		}
		// The delayed load runs once the window has been laid out.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		});
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			try {
				Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Navigator.startActivity(this, intent);
				finish();
				return true;
			} catch (ClassNotFoundException e) {
				// Not reachable after all; handled as an unknown item.
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Tells whether an activity's parent can be reached: its first parent class name must name a
	 * class of this app.
	 */
	public static class ParentActivityResolver {
		public boolean isParentReachable(Activity activity, String style) {
			String[] names = ((AndromoActivity) activity).getParentClassNamesArray();
			if (names == null || names.length == 0) {
				return false;
			}
			try {
				Class.forName(names[0]);
				return true;
			} catch (ClassNotFoundException e) {
				return false;
			}
		}
	}
}
