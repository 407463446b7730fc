/*
 * Writes images into the shared external image collection from a Bitmap, a file path or an open
 * InputStream. Each insertImage overload normalizes the MIME type and builds a row that, on Q and
 * up, goes under Pictures/IxtaFen. It inserts that row with IS_PENDING set, writes the bytes, then
 * clears IS_PENDING. A failure after the insert deletes the row, logs a warning and returns null,
 * so a returned Uri points at a completed write.
 */
package com.ixtafen.sharedx;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Holds only static members; the private constructor throws so no instance can be made, even by
 * reflection.
 */
public final class MediaStoreImages {
    private static final String TAG = "MediaStoreImages";
    private static final String Folder = "Pictures/IxtaFen";
    private MediaStoreImages() {
        throw new AssertionError("Don't instance this.");
    }

    /**
     * Encodes the bitmap into the new item in the format that mimeType names, so the stored MIME
     * type and the bytes agree; any type other than JPEG, PNG or WebP is encoded and stored as
     * JPEG.
     */
    public static Uri insertImage(@NonNull ContentResolver resolver, @NonNull Bitmap bitmap, String mimeType, String displayName) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(bitmap);

        if (TextUtils.isEmpty(displayName)) {
            displayName = "Image";
        }
        // Normalized once here because the same value chooses both the stored MIME_TYPE and the
        // compress format below.
        final String mime = checkImageMimeType(mimeType);
        final ContentValues values = putImageContentValues(mime, displayName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        final Uri uri = resolver.insert(getImageExternalContentUri(), values);
        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                boolean compressed = false;
                // After checkImageMimeType, mime is always one of these three cases, so no default
                // branch is needed. JPEG is written at quality 90; PNG ignores the quality value.
                switch (mime) {
                    case "image/jpeg":
                        compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        break;
                    case "image/png":
                        compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        break;
                    case "image/webp":
                        compressed = bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
                        break;
                }
                // compress returns false when encoding fails; raising an IOException sends that
                // case to the same cleanup as a stream error.
                if (!compressed) {
                    throw new IOException("Failed to compress image");
                }
            }
            // Cleared so the update sends only IS_PENDING = 0 and leaves the inserted metadata
            // alone.
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return uri;
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert image", e);
            // Removes the half-written row so no empty or partial image stays in the collection.
            if (uri != null) resolver.delete(uri, null, null);
        }
        // Reached only through the catch, since the try returns on success.
        return null;
    }

    /**
     * Copies an already encoded file byte for byte; mimeType is normalized only for the row, and
     * the file bytes are not re-encoded or checked against it.
     */
    public static Uri insertImage(@NonNull ContentResolver resolver, @NonNull String filePath, String mimeType, String displayName) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(filePath);

        if (TextUtils.isEmpty(displayName)) {
            displayName = "Image";
        }
        final ContentValues values = putImageContentValues(checkImageMimeType(mimeType), displayName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        final Uri uri = resolver.insert(getImageExternalContentUri(), values);

        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                try (FileInputStream inputStream = new FileInputStream(filePath)) {
                    InternalUtils.copy(inputStream, outputStream);
                }
            }
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return uri;
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert image", e);
            if (uri != null) resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * Reads the caller's stream to its end but does not close it, so the caller still owns and
     * must close it.
     */
    public static Uri insertImage(@NonNull ContentResolver resolver, @NonNull InputStream inputStream, String mimeType, String displayName) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(inputStream);

        if (TextUtils.isEmpty(displayName)) {
            displayName = "Image";
        }
        final ContentValues values = putImageContentValues(checkImageMimeType(mimeType), displayName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        final Uri uri = resolver.insert(getImageExternalContentUri(), values);

        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                InternalUtils.copy(inputStream, outputStream);
            }
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return uri;
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert image", e);
            if (uri != null) resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * Keeps "image/jpeg", "image/png" and "image/webp" as given and maps any other value to
     * "image/jpeg"; for example "image/gif" or "" becomes "image/jpeg". Matching is exact, so
     * "IMAGE/PNG" also becomes "image/jpeg".
     */
    private static String checkImageMimeType(String mimeType) {
        switch (mimeType) {
            case "image/jpeg":
            case "image/png":
            case "image/webp":
                break;
            default:
                mimeType = "image/jpeg";
                break;
        }
        return mimeType;
    }

    /**
     * Builds the insert row. DATE_ADDED and DATE_MODIFIED get the same time in seconds, so
     * 1700000123456 ms becomes 1700000123.
     */
    private static ContentValues putImageContentValues(String mimeType, String displayName) {
        final long current = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, current / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, current / 1000);
        // RELATIVE_PATH is an API 29 (Q) column, so it is only put on Q and up; items then go
        // under Pictures/IxtaFen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Folder);
        return values;
    }

    /**
     * Picks the collection Uri: the primary external volume by name on Q and up, the fixed
     * external content Uri before that.
     */
    private static Uri getImageExternalContentUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        else
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
