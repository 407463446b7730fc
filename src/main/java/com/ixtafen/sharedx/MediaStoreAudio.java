/*
 * Copies an audio file from a path into the shared external audio collection through a
 * ContentResolver. insertAudio builds the metadata row, inserts it and streams the file bytes into
 * the new item. On Q and up it then flips IS_PENDING from 1 to 0 once writing is done. Any failure
 * after the insert deletes the row, logs a warning and yields null.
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
import java.io.OutputStream;
import java.util.Objects;

public final class MediaStoreAudio {
    private static final String TAG = "MediaStoreAudio";
    private MediaStoreAudio() {
        throw new AssertionError("Don't instance this.");
    }

    /**
     * Returns the new item's Uri, or null if any step after the null checks fails; a null or empty
     * displayName is stored as "Audio".
     */
    public static Uri insertAudio(@NonNull ContentResolver resolver, @NonNull String filePath, String mimeType, String displayName) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(filePath);

        if (TextUtils.isEmpty(displayName)) {
            displayName = "Audio";
        }
        final ContentValues values = putAudioContentValues(mimeType, displayName);
        // On Q and up the item stays hidden from other apps while IS_PENDING is 1, so readers do
        // not see a partly written file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        }
        final Uri uri = resolver.insert(getAudioExternalContentUri(), values);

        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                try (FileInputStream inputStream = new FileInputStream(filePath)) {
                    InternalUtils.copy(inputStream, outputStream);
                }
            }
            // Cleared so the update below changes only IS_PENDING and leaves the name, type and
            // dates as inserted.
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Audio.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return uri;
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert audio.", e);
            // A null uri means the insert itself failed, so there is no row to delete.
            if (uri != null) resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * Dates are stored in seconds: a clock of 1700000123456 ms gives 1700000123. No RELATIVE_PATH
     * is set here, unlike the image and video rows.
     */
    private static ContentValues putAudioContentValues(String mimeType, String displayName) {
        final long current = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.AudioColumns.DATE_ADDED, current / 1000);
        values.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, current / 1000);
        return values;
    }

    /**
     * Q and up address the primary external volume by name; older versions use the fixed external
     * content Uri.
     */
    private static Uri getAudioExternalContentUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        else
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }
}
