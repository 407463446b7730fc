// Stand-in for Firebase Remote Config: there is no Firebase project here, so it serves the values that a run or
// test sets, with setValue or as system properties "firebase.config.<key>" (e.g. -Dfirebase.config.banner_ad=0);
// a fetch finds them at once. The app ships no defaults for it: a key with none set reads as "".
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Sets the value served for the key, as the Firebase server would (null removes it). */
    public void setValue(String key, String value) {
        if (value == null) values.remove(key); else values.put(key, value);
    }

    /** Fetches and activates the served values, then runs onComplete. */
    public void fetchAndActivate(Runnable onComplete) {
        onComplete.run();
    }

    /** The value of the key, "" when none is served. */
    public String getString(String key) {
        String value = values.get(key);
        if (value == null) value = System.getProperty("firebase.config." + key);
        return value == null ? "" : value;
    }
}
