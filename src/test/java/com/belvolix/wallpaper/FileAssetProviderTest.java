/*
 * Uses the app's ContentResolver the way another app would to reach the file provider, and checks
 * the result against the raw asset. For an existing photo, the query returns four columns, the
 * type is image/jpeg, and both a plain stream and a typed descriptor yield the asset's exact
 * bytes. For a missing asset, the query still answers but has no _size column, and both open calls
 * throw FileNotFoundException.
 */
package com.belvolix.wallpaper;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * A provider URI is this prefix followed by an asset path, such as Gallery152247/missing.jpg.
	 */
	private static final String AUTHORITY = "content://com.belvolix.wallpaper.provider.FileAssetProvider/";

	@Test
	public void otherAppsQueryTypeAndOpenAPhoto() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		String photo = Screens.photo(1, 1);
		Uri uri = Uri.parse(AUTHORITY + photo);
		byte[] bytes;
		// Reading the asset directly gives the bytes and the length that the provider's answers
		// must match.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(photo)) {
			bytes = in.readAllBytes();
		}
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			// The column order is fixed, and the indexes 0 to 3 below depend on it.
			assertArrayEquals(new String[] { "_display_name", "_size", "mime_type", "_data" }, cursor.getColumnNames());
			assertTrue(cursor.moveToFirst());
			assertEquals("photo2.jpg", cursor.getString(0));
			assertEquals(bytes.length, cursor.getLong(1));
			assertEquals("image/jpeg", cursor.getString(2));
			// _data holds the bare file name, not a filesystem path.
			assertEquals("photo2.jpg", cursor.getString(3));
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		try (InputStream in = resolver.openInputStream(uri)) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
				InputStream in = typed.createInputStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = Uri.parse(AUTHORITY + "Gallery152247/missing.jpg");
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			// Without a size, _size is dropped rather than left null, so mime_type moves to index
			// 1.
			assertArrayEquals(new String[] { "_display_name", "mime_type", "_data" }, cursor.getColumnNames());
			assertTrue(cursor.moveToFirst());
			assertEquals("image/jpeg", cursor.getString(1));
		}
		try {
			resolver.openInputStream(uri);
			fail();
		} catch (FileNotFoundException e) {
			// Both open paths must fail with this exact message, which names the requested URI.
			assertEquals("Unable to open " + uri, e.getMessage());
		}
		try {
			resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open " + uri, e.getMessage());
		}
	}
}
