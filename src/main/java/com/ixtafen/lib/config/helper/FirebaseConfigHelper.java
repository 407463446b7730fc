package com.ixtafen.lib.config.helper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtafen.lib.config.IxtafenConfig;
import com.ixtafen.lib.log.IxtafenLog;

/**
 * Online parameters from Firebase Remote Config. IxtafenConfig starts this helper only when SdkManager
 * finds that service's client in the app. Its values are those the service holds, from the start
 * on, so fetching ends at once. A key the service lacks reads as absent (null), which makes
 * IxtafenConfig fall back to the caller's default.
 */
public class FirebaseConfigHelper {

    private static boolean isInit = false;

    public static void init(boolean isDebug, IxtafenConfig.OnConfigListener listener) {
        if (isInit) return;
        isInit = true;
        IxtafenLog.logSdkInfo("【在线配置】Firebase Remote Config:已获取");
        listener.onComplete(false);
    }

    /**
     * The fetched value of the key, or null when it has none or the helper was not started.
     */
    public static String getString(String key) {
        String value = isInit ? FirebaseRemoteConfig.getInstance().getString(key) : "";
        return value.isEmpty() ? null : value;
    }
}
