// Stand-in for Umeng analytics: nothing is sent anywhere; events are kept in SENT, in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** The events sent: "event ID {PARAMS}". */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        SENT.add("event " + eventId + " {}");
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        SENT.add("event " + eventId + " " + map);
    }

    public static void reportError(Context context, Throwable error) {
    }

    public static void reportError(Context context, String error) {
    }
}
