package com.ixtafen.lib.config.helper;

import com.ixtafen.lib.config.IxtafenConfig;
import com.ixtafen.lib.log.IxtafenLog;

/**
 * Online parameters from Firebase Remote Config. IxtafenConfig starts this helper only when SdkManager finds that
 * service's client in the app. This SDK build carries no client code for it, so fetching ends at
 * once with nothing fetched and every key reads as absent (null), which makes IxtafenConfig fall
 * back to the caller's default.
 */
public class FirebaseConfigHelper {

    private static boolean isInit = false;

    public static void init(boolean isDebug, IxtafenConfig.OnConfigListener listener) {
        if (isInit) return;
        isInit = true;
        IxtafenLog.logSdkInfo("【在线配置】Firebase Remote Config:未接入客户端,使用默认值");
        listener.onComplete(false);
    }

    /**
     * The fetched value of the key, or null when it has none.
     */
    public static String getString(String key) {
        return null;
    }
}
