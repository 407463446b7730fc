// Stand-in for Firebase Analytics: events and user properties are not sent anywhere but kept in
// SENT, in order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    /** What was sent: "event NAME {PARAMS}" or "property NAME=VALUE". */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) map.put(key, params.get(key));
        }
        SENT.add("event " + name + " " + map);
    }

    public void setUserProperty(String name, String value) {
        SENT.add("property " + name + "=" + value);
    }
}
