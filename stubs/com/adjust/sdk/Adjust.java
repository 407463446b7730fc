// Stand-in for the Adjust attribution SDK: events and ad revenue are written to logcat (tag
// Adjust) instead of being sent; sessions are not tracked.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event.getEventToken());
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "ad revenue " + adRevenue);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
