// Stand-in for the Adjust attribution SDK: no-op, no event or session is sent anywhere.
package com.adjust.sdk;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
