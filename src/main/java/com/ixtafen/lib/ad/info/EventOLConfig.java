package com.ixtafen.lib.ad.info;

import com.ixtafen.lib.config.IxtafenConfig;
import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.log.IxtafenLog;

/**
 * Online switches for the optional ad events, read from the online config key
 * "IxtafenEventOLConfig" (a JSON object with the boolean fields of {@link Config}). Every switch
 * is off while the key is missing. The JSON is parsed again only when its text changes.
 */
public class EventOLConfig {

    private static final String KEY = "IxtafenEventOLConfig";

    private String lastJson;
    private Config config = new Config();

    public synchronized Config get() {
        String json = IxtafenConfig.getString(KEY, null);
        if (json == null || json.isEmpty()) {
            lastJson = null;
            config = new Config();
        } else if (!json.equals(lastJson)) {
            lastJson = json;
            try {
                Config parsed = GsonCache.get().fromJson(json, Config.class);
                config = parsed != null ? parsed : new Config();
            } catch (Exception e) {
                IxtafenLog.e("解析" + KEY + "出错", e);
                config = new Config();
            }
        }
        return config;
    }

    public static class Config {
        public boolean onAdCallVideo = false;
        public boolean onAdCallInterstitial = false;
        public boolean onAdCallSplash = false;
        public boolean onAdCallBanner = false;
        public boolean onAdLoadFail = false;
        public boolean onAdLoadStart = false;
        public boolean onAdError = false;
        public boolean onAdLoad = false;
    }
}
