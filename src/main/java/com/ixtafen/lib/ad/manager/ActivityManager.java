/*
 * Tracks the activity currently resumed, through application lifecycle callbacks. It holds that
 * activity only weakly, so a finished activity can still be garbage collected. The AtomicBoolean's
 * getAndSet lets only the first init call register the callbacks, even when init is called again
 * or from several threads. Before that first call, and whenever no activity is resumed,
 * getNowActivity returns null.
 */
package com.ixtafen.lib.ad.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps track of the activity in front: the last one resumed, until it pauses or is destroyed.
 * init registers the lifecycle callbacks once.
 */
public class ActivityManager {

    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Starts as a reference to null, so get() works before any activity has resumed.
     */
    private static WeakReference<Activity> nowActivity = new WeakReference<>(null);

    public static void init(Application application) {
        if (!isInit.getAndSet(true)) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // A later resume replaces whatever activity was held before, without any
                    // check.
                    nowActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    clear(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    clear(activity);
                }
            });
        }
    }

    private static void clear(Activity activity) {
        // Clears only on an identity match. If A resumes, then B resumes, and then A is destroyed,
        // the held activity stays B.
        if (nowActivity.get() == activity) {
            nowActivity = new WeakReference<>(null);
        }
    }

    /**
     * The resumed activity in front, or null when none is.
     */
    public static Activity getNowActivity() {
        // Also null once the held activity has been garbage collected.
        return nowActivity.get();
    }
}
