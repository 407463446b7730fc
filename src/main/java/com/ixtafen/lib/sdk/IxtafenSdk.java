package com.ixtafen.lib.sdk;

import android.app.Activity;
import android.app.Application;

import com.ixtafen.feedback.internal.DialogControllerForMain;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.manager.ActivityManager;
import com.ixtafen.lib.config.IxtafenConfig;
import com.ixtafen.lib.core.IxtafenCore;

/**
 * The app's entry to the SDK: init once from Application.onCreate, then forward the activity
 * lifecycle. The ad adapter and controller must be set on IxtafenAd before init.
 */
public class IxtafenSdk {

    public static void init(Application application) {
        IxtafenCore.init(application);
        ActivityManager.init(application);
        // Online config comes before ads, because the ad controller reads its limits from it.
        // true: the version installed first is recorded, so the A/B test can tell new users.
        IxtafenConfig.init(application, true);
        IxtafenAd.init(application);
    }

    public static void onCreate(Activity activity) {
        IxtafenAd.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        IxtafenAd.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IxtafenAd.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        IxtafenAd.onDestroy(activity);
    }

    /**
     * The user accepted the privacy terms; remembered across starts.
     */
    public static void agreePrivacy(Activity activity) {
        IxtafenCore.setAgreePrivacy(true);
        IxtafenAd.agreePrivacy(activity.getApplication());
    }

    /**
     * Opens the feedback pages over the activity.
     */
    public static void showFeedbackDialog(Activity activity) {
        new DialogControllerForMain(activity).show();
    }
}
