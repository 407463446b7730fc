package com.ixtafen.feedback.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.ixtafen.android.feedback.R;
import com.ixtafen.lib.core.IxtafenCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The feedback dialog over an activity: the main page, then, once the upload is accepted, the
 * finish page. The upload address is a setting, read first from the system property
 * {@link #URL_SETTING} and then from the application meta-data of the same name; without it
 * nothing is sent and the submit fails.
 */
public final class DialogControllerForMain {
    public static final String URL_SETTING = "ixtafen.feedback.url";

    static final class Shared {
        final FeedbackContent feedbackContent;

        Shared(FeedbackContent feedbackContent) {
            this.feedbackContent = feedbackContent;
        }
    }

    final Shared shared;
    private final Activity activity;
    private final Dialog dialog;

    public DialogControllerForMain(Activity activity) {
        this.activity = activity;
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        shared = new Shared(new FeedbackContent(activity, IxtafenCore.getIxtafenAppId(), version, null));
        dialog = new Dialog(activity, R.style.FeedbackDialog);
    }

    public void show() {
        FeedbackInstance inst = FeedbackInstance.getInst();
        inst.current = this;
        dialog.setOnDismissListener(d -> {
            if (inst.current == this) {
                inst.current = null;
            }
        });
        showPage(FeedbackMainPage.layoutId());
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    private <T extends View & Page<T>> T showPage(@LayoutRes int layoutId) {
        T page = (T) LayoutInflater.from(dialog.getContext()).inflate(layoutId, null);
        dialog.setContentView(page.self());
        page.notifyRefresh();
        return page;
    }

    private void showFinish() {
        FeedbackFinishPage page = showPage(FeedbackFinishPage.layoutId());
        page.getFinishButton().setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * A picture of the activity under the dialog, saved to a file in the cache; null when it has
     * no size yet or can't be saved.
     */
    File captureScreen() {
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() == 0 || screen.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(activity.getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sends the form with the contact typed; shows the finish page when the server accepts it,
     * else runs onFailure. Either runs on the main thread.
     */
    void submit(Runnable onFailure) {
        FeedbackContent content = shared.feedbackContent.contact(FeedbackInstance.getInst().customFeedbackContact);
        String url = address();
        if (url == null || url.isEmpty()) {
            onFailure.run();
            return;
        }
        String identifier = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Request request = new Request.Builder().url(url).post(content.createBody(true, identifier)).build();
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                main.post(onFailure);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                boolean accepted = response.isSuccessful();
                response.close();
                main.post(accepted ? DialogControllerForMain.this::showFinish : onFailure);
            }
        });
    }

    private String address() {
        String url = System.getProperty(URL_SETTING);
        if (url != null) {
            return url;
        }
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(URL_SETTING);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
