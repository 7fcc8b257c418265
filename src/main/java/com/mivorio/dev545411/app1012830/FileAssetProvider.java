/*
 * Content provider that serves the app's bundled assets by URI, using the URI path after its
 * leading slash as the asset name. onCreate captures the AssetManager that every open and query
 * call reads from. The two open methods hand back asset file descriptors, and query returns a
 * one-row cursor describing the asset. Every URI reports the same JPEG type, and write operations
 * do nothing.
 */
package com.mivorio.dev545411.app1012830;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    /**
     * Formats the unable_to_open_file string with the URI through the application instance; used
     * for every FileNotFoundException thrown here.
     */
    private static String buildErrorMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Writes are not supported: delete and update report zero rows and insert returns null.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // Same type for every URI, matching the MIME column query reports.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        // No plain file descriptor is offered; assets are reached through openAssetFile instead.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Example: a URI path of /img/a.jpg opens the asset img/a.jpg.
        final String path = uri.getPath().substring(1);
        if (path == null) throw new FileNotFoundException(buildErrorMessage(uri));
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        final String path = uri.getPath().substring(1);
        if (path == null) throw new FileNotFoundException(buildErrorMessage(uri));
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        long length = 0;
        final String path = uri.getPath().substring(1);
        try {
            if (path != null) {
                // Opened only to read the length, then closed straight away; a failed close is
                // ignored.
                final AssetFileDescriptor af = assets.openFd(path);
                if (af != null) {
                    length = af.getLength();
                    try {
                        af.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException e) {
            // Any open failure leaves length 0, which also drops the size column below.
            length = 0;
        }

        // The size column is only reported when the asset length is known
        final String[] names  = length == 0
                ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA }
                : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        // Values line up with the chosen columns; the last path segment serves as both display
        // name and data, e.g. a.jpg for /img/a.jpg.
        final Object[] values = length == 0
                ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
                : new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() };

        MatrixCursor cursor = new MatrixCursor(names);

        // One row is returned even when the asset could not be opened.
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
