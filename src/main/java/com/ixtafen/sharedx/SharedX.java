/*
 * Builds and launches share and email intents. createShareIntent turns a file path into a
 * FileProvider content Uri and wraps it in an ACTION_SEND intent with a read grant, or a read and
 * write grant. The targeted variant adds a fixed package to that same intent. sendEmail builds a
 * mailto intent and starts it through startContextActivity.
 */
package com.ixtafen.sharedx;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;

import java.io.File;

public final class SharedX {
    private static final String TAG = "SharedX";

    private SharedX() {
        throw new AssertionError("Don't instance this.");
    }

    /**
     * Grants read access only.
     */
    public static Intent createShareIntent(Context context, String path, String authority, String mimeType) {
        return createShareIntent(context, path, authority, mimeType, false);
    }

    /**
     * The path must lie under a root configured for the given authority's FileProvider, or
     * getUriForFile throws IllegalArgumentException.
     */
    public static Intent createShareIntent(Context context, String path, String authority, String mimeType, boolean write) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // NEW_TASK lets the intent be started from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
        // write adds the write grant on top of read, so the receiver can also modify the shared
        // file through the Uri.
        if (write) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    /**
     * Grants read access only; see the overload below for the package restriction.
     */
    public static Intent createShareIntentToInstagram(Context context, String path, String authority, String mimeType) {
        return createShareIntentToInstagram(context, path, authority, mimeType, false);
    }

    public static Intent createShareIntentToInstagram(Context context, String path, String authority, String mimeType, boolean write) {
        Intent intent = createShareIntent(context, path, authority, mimeType, write);
        // Limits delivery to that one package; if it is not installed, starting the intent throws
        // ActivityNotFoundException.
        intent.setPackage("com.instagram.android");
        return intent;
    }

    public static void sendEmail(Context context, String emailAddress, String subject, String text) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Starts when an app resolves the mailto intent, or on P and up regardless; on older
        // versions with no match, nothing happens and no error is raised.
        if (intent.resolveActivity(context.getPackageManager()) != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                startContextActivity(context, intent);
            } catch (Exception e) {
                // Any failure to start is rethrown as ActivityNotFoundException, not only a
                // missing mail app.
                throw new ActivityNotFoundException("E-mail application not installed.");
            }
        }
    }

    // Logs the call through SafeDK, then starts the activity unless the intent is null.
    public static void startContextActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
