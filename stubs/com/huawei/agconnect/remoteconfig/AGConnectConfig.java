// Stand-in for Huawei AppGallery Connect Remote Config (its servers can't be reached from here):
// serves the values that a run or a test sets as system properties "huawei.config.<key>", e.g.
// -Dhuawei.config.banner_ad=0. The app ships no defaults for it, so a key with none set is absent and the
// caller's own default applies.
package com.huawei.agconnect.remoteconfig;

public class AGConnectConfig {

    /**
     * The value set for the key, or null when there is none.
     */
    public static String getString(String key) {
        return System.getProperty("huawei.config." + key);
    }
}
