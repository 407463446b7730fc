// Stand-in for Umeng's online config: there is no Umeng server here, so it serves the values that a run or test
// sets, with setValue or as system properties "umeng.config.<key>" (e.g. -Dumeng.config.banner_ad=0); a fetch finds
// them at once. The app ships no defaults for it: a key with none set is absent.
package com.umeng.cconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UMRemoteConfig {
    private static final UMRemoteConfig instance = new UMRemoteConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    /** Sets the value served for the key, as the Umeng server would (null removes it). */
    public void setValue(String key, String value) {
        if (value == null) values.remove(key); else values.put(key, value);
    }

    /** Fetches the served values, then runs onFetched. */
    public void fetch(Runnable onFetched) {
        onFetched.run();
    }

    /** The value of the key, null when none is served. */
    public String getConfigValue(String key) {
        String value = values.get(key);
        return value != null ? value : System.getProperty("umeng.config." + key);
    }
}
