/*
 * Test stand-in for a device's media store, which keeps the _data path for an app of this target
 * (28): a row per file path. Robolectric's own media store refuses _data for every target.
 */
package com.belvolix.wallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

public class MediaRows extends ContentProvider {
	private SQLiteDatabase db;

	static void install() {
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (uri.getLastPathSegment().matches("\\d+")) {
			selection = "_id=?";
			args = new String[] { uri.getLastPathSegment() };
		}
		return db.query("images", projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
