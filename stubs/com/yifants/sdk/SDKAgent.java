// Stand-in for the Yifan SDK's online parameters: there is no Yifan server here, so it serves the
// values that a run or test sets with setOnlineParam.
package com.yifants.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKAgent {
    private static final Map<String, String> params = new ConcurrentHashMap<>();

    /** Sets the value served for the key, as the Yifan server would (null removes it). */
    public static void setOnlineParam(String key, String value) {
        if (value == null) params.remove(key); else params.put(key, value);
    }

    public static String getOnlineParam(String key) {
        return params.get(key);
    }
}
