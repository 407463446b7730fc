// Stand-in for Firebase Remote Config (its servers can't be reached from here): serves the values that a run
// or a test sets as system properties "firebase.config.<key>", e.g. -Dfirebase.config.banner_ad=0. The app ships no
// defaults for it, so a key with none set is absent and the caller's own default applies.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    /**
     * The value set for the key, or null when there is none.
     */
    public static String getString(String key) {
        return System.getProperty("firebase.config." + key);
    }
}
