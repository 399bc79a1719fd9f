/*
 * Serves files packaged in the app's assets through a ContentProvider, with every file reported as
 * JPEG. The URI path without its leading slash is the asset path, opened with the AssetManager
 * obtained in onCreate. query returns one metadata row, and openAssetFile and openTypedAssetFile
 * return the asset's file descriptor. insert, update and delete change nothing.
 */
package com.belvolix.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long length = 0;
        // Dropping the first character removes the leading slash, so a path of /images/a.jpg
        // becomes the asset name images/a.jpg.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // openFd works only for assets stored uncompressed; other assets throw here. In
                // that case the length stays 0 and the size column is left out of the result.
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(path);
                if (assetFileDescriptor != null) {
                    length = assetFileDescriptor.getLength();
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
            }
        }
        // The column order depends on whether a size is known: without one, the MIME type is at
        // index 1 and _data at index 2; with one, each shifts up by one after _size.
        String[] columns = length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        // The display name and _data both hold the last path segment, not a filesystem path.
        row[0] = uri.getLastPathSegment();
        if (length == 0) {
            row[1] = "image/jpeg";
            row[2] = uri.getLastPathSegment();
        } else {
            row[1] = length;
            row[2] = "image/jpeg";
            row[3] = uri.getLastPathSegment();
        }
        cursor.addRow(row);
        return cursor;
    }

    public AssetFileDescriptor openAssetFile(Uri fileUri, String mode) throws FileNotFoundException {
        String filePath = fileUri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(fileUri));
        }
        try {
            // The open mode is not checked, and the caller owns the returned descriptor and must
            // close it.
            return this.assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(fileUri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Reads go through the two asset-file methods, which are overridden here and never call
        // this one.
        return null;
    }

    /**
     * The MIME filter and options are ignored; the same asset is opened as in openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri fileUri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filePath = fileUri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(fileUri));
        }
        try {
            return this.assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(fileUri));
        }
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String getUnableToOpenMessage(Uri fileUri) {
        // The localized message is formatted with the full URI that could not be opened.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, fileUri);
    }
}
