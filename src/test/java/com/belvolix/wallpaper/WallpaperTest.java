/*
 * Tests set-as-wallpaper across the three galleries: storage permission handling, including the
 * rationale dialog and denied or cancelled requests, a byte-identical copy of the asset under a
 * free name in the public Pictures folder, and a chooser of ATTACH_DATA whose URI resolves to that
 * copy's media row. Where no app takes the chooser, it checks that WallpaperManager gets the photo
 * and that a toast follows only the change broadcast.
 */
package com.belvolix.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@Before
	public void setUp() {
		MediaRows.install();
	}

	private static File copy(String name) {
		// Only builds the path; callers check or delete the file themselves.
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Mobile Legends Wallpaper"), name);
	}

	private static byte[] asset(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return in.readAllBytes();
		}
	}

	/** Checks the copy and the set-as chooser started for it, then removes the copy. */
	private static void assertSetAs(Activity activity, String copyName, String photo) throws Exception {
		File copy = copy(copyName);
		assertArrayEquals(asset(photo), Files.readAllBytes(copy.toPath()));
		Intent chooser = Screens.started(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The attach URI must resolve to a media row whose DATA column is the copy's absolute
		// path.
		try (Cursor row = activity.getContentResolver().query(attach.getData(),
				new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(copy.getAbsolutePath(), row.getString(0));
		}
	}

	@Test
	public void setAsCopiesThePhotoUnderAFreeNameAndOffersItToTheSetAsChooser() throws Exception {
		// Granted up front, so no permission request or rationale interrupts the set-as flow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		for (int n = 0; n < 3; n++) {
			Activity detail = Screens.detail(n, 2).get();
			shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
			assertSetAs(detail, "wallpaper.jpg", Screens.photo(n, 2));
			Screens.longPress(detail, Screens.page(detail, 2).findViewById(R.id.image), 1);
			// The earlier copy still exists, so the name advances: wallpaper.jpg, then
			// wallpaper1.jpg, then wallpaper2.jpg.
			assertSetAs(detail, "wallpaper1.jpg", Screens.photo(n, 2));
			Activity gallery = Screens.gallery(n).get();
			Screens.longPress(gallery, Screens.cell(gallery, 0), 1);
			assertSetAs(gallery, "wallpaper2.jpg", Screens.photo(n, 0));
			for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg" }) {
				// Deleting all three lets the next gallery start again at wallpaper.jpg, and
				// assertTrue also proves each file existed.
				assertTrue(copy(name).delete());
			}
		}
	}

	@Test
	public void whereNoAppTakesTheChooserWallpaperManagerSetsThePhotoAndToastsOnTheChange() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		for (int n = 0; n < 3; n++) {
			Activity detail = Screens.detail(n, 1).get();
			Activity gallery = Screens.gallery(n).get();
			// With this on, starting an activity that nothing resolves throws, so the chooser
			// finds no taker. It is turned off again at the end of the round.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			for (Activity screen : new Activity[] { detail, gallery }) {
				// Clearing first ensures the bitmap read below was set by this screen's action.
				WallpaperManager.getInstance(screen).clear();
				ShadowToast.reset();
				if (screen == detail) {
					shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
				} else {
					Screens.longPress(gallery, Screens.cell(gallery, 1), 1);
				}
				Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM);
				assertEquals(240, wallpaper.getWidth());
				// Setting the wallpaper alone shows no toast. It appears only once the change
				// broadcast is delivered, which the idle below does.
				assertNull(ShadowToast.getLatestToast());

				screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				Screens.idle();
				assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
			}
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
	}

	@Test
	public void theRationaleComesFirstWhenDueAndOnlyItsPositiveButtonAsks() throws Exception {
		// Storage stays ungranted while the rationale is due, so a set-as shows the dialog before
		// any request.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(STORAGE, true);
		Activity gallery = Screens.gallery(1).get();
		Screens.longPress(gallery, Screens.cell(gallery, 2), 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		// The negative button must not request the permission.
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		Screens.longPress(gallery, Screens.cell(gallery, 2), 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
		// Removes the next queued intent, so assertSetAs reads the chooser started after the
		// grant.
		shadowOf(gallery).getNextStartedActivity();

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// The shadow grant comes first, so the activity's handling finds the permission held when
		// it resumes the set-as.
		gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertSetAs(gallery, "wallpaper.jpg", Screens.photo(1, 2));
	}

	@Test
	public void aDeniedOrCancelledRequestLeavesTheWallpaperUnset() throws Exception {
		// No permission is granted in this test, so each click triggers a request.
		for (int n = 0; n < 3; n++) {
			Activity detail = Screens.detail(n, 0).get();
			shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
			ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
			assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
			// Removes the next queued intent, so the null check below covers only what the two
			// results start.
			shadowOf(detail).getNextStartedActivity();
			detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[] { PackageManager.PERMISSION_DENIED });
			// Empty arrays are what a cancelled request delivers. Neither a denial nor a
			// cancellation may write a copy or start the chooser.
			detail.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
			assertFalse(copy("wallpaper.jpg").exists());
			assertNull(shadowOf(detail).getNextStartedActivity());
		}
	}
}
