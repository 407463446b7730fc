/*
 * Copies videos into the shared external video collection from a file path or an open InputStream.
 * Both insertVideo overloads fill in a default title and description and build a row that, on Q
 * and up, goes under Movies/IxtaFen. They insert it with IS_PENDING set, stream the bytes in and
 * then clear IS_PENDING. Any failure after the insert deletes the row, logs a warning and returns
 * null.
 */
package com.ixtafen.sharedx;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Holds only static members; the private constructor throws so no instance can be made, even by
 * reflection.
 */
public final class MediaStoreVideos {
    private static final String TAG = "MediaStoreVideos";
    /**
     * Relative folder that putVideoContentValues sets, only on Q and up where RELATIVE_PATH
     * exists.
     */
    private static final String Folder = "Movies/IxtaFen";
    private MediaStoreVideos() {
        throw new AssertionError("Don't instance this.");
    }
    /**
     * Copies the file into the shared video collection, under Movies/IxtaFen on Q and up. An empty
     * title becomes "Video" and an empty description takes the title. mimeType is stored as given,
     * without checking. Returns the Uri, or deletes the row and returns null on failure.
     */
    public static Uri insertVideo(@NonNull ContentResolver resolver, @NonNull String filePath, String mimeType, String title, String description) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(filePath);

        if (TextUtils.isEmpty(title)) {
            title = "Video";
        }
        if (TextUtils.isEmpty(description)) {
            description = title;
        }
        final ContentValues values = putVideoContentValues(mimeType, title, description);
        // IS_PENDING 1 keeps the item hidden from other apps until the copy below finishes and the
        // flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
        }
        final Uri uri = resolver.insert(getVideoExternalContentUri(), values);

        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                try (FileInputStream inputStream = new FileInputStream(filePath)) {
                    InternalUtils.copy(inputStream, outputStream);
                }
            }
            // Cleared so the update writes only IS_PENDING = 0 and leaves the metadata untouched.
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return uri;
        } catch(Exception e) {
            Log.w(TAG, "Failed to insert video.", e);
            // Delete only when a row was created; a null uri means the insert already failed.
            if (uri != null) resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * Follows the same flow as the file-path overload but reads from the caller's stream, which is
     * read to its end and left open for the caller to close. An empty title becomes "Video", and
     * an empty description takes the title.
     */
    public static Uri insertVideo(@NonNull ContentResolver resolver, @NonNull InputStream inputStream, String mimeType, String title, String description) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(inputStream);

        if (TextUtils.isEmpty(title)) {
            title = "Video";
        }
        if (TextUtils.isEmpty(description)) {
            description = title;
        }
        final ContentValues values = putVideoContentValues(mimeType, title, description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
        }
        final Uri uri = resolver.insert(getVideoExternalContentUri(), values);

        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                InternalUtils.copy(inputStream, outputStream);
            }
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return uri;
        } catch(Exception e) {
            Log.w(TAG, "Failed to insert video.", e);
            if (uri != null) resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * The title arrives as displayName and is stored in DISPLAY_NAME. Both dates get the current
     * time in seconds, so 1700000123456 ms gives 1700000123.
     */
    private static ContentValues putVideoContentValues(String mimeType, String displayName, String description) {
        final long current = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, current / 1000);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, current / 1000);
        // After the defaults in insertVideo this is never empty: with title "" and description
        // null, both become "Video".
        values.put(MediaStore.Video.VideoColumns.DESCRIPTION, description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Folder);
        return values;
    }

    /**
     * Q and up address the primary external volume by name; earlier versions use the fixed
     * external content Uri.
     */
    private static Uri getVideoExternalContentUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        else
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
