/*
 * A test content provider that stands in for the device gallery. photo() writes a small JPEG and
 * returns a content URI whose path is the file's absolute path, so query() and openFile() both
 * recover the file from the URI alone. The write methods do nothing.
 */
package com.bravator.admin.vista;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/** The gallery: each picked photo is a JPEG file whose path the DATA column gives. */
public class Gallery extends ContentProvider {
    /**
     * Tests must register the provider under this exact authority, or URIs built by photo() will
     * not resolve.
     */
    public static final String AUTHORITY = "com.bravator.admin.vista.test.gallery";

    public static Uri photo(String name) throws Exception {
        // Files go to the JVM temp directory, so a later call with the same name overwrites the
        // earlier file.
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        // An 8 by 8 solid green bitmap is enough to give a real, decodable JPEG.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // The answer is always one row whatever the projection or selection, and its DATA value is
        // the URI path, which is the file path.
        cursor.addRow(new Object[]{uri.getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The file is opened read-only whatever mode is asked for, because only readers use it.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
