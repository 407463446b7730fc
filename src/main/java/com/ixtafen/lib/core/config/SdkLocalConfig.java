package com.ixtafen.lib.core.config;

import android.content.Context;

import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.log.IxtafenLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's local settings. IxtafenCore starts with these defaults; with JSON config enabled it
 * reads them from the asset {@value #ASSET_NAME} (Gson, field names as keys, missing keys keep
 * the defaults). A copy saved with saveToAdmin (console switches) takes precedence on later
 * starts.
 */
public class SdkLocalConfig {

    public static final String ASSET_NAME = "ixtafen_sdk_config.json";
    private static final String KEY_ADMIN = "ixtafen_sdk_admin_config";

    private String ixtafenAppId = "";
    private String channel = "";
    private boolean inChina = false;
    /**
     * foreach, firebase, umeng, huawei or qixun.
     */
    private String configMode = "foreach";
    private boolean debug = false;
    private boolean autoCheckNetwork = true;
    private boolean autoEvent = true;
    private boolean initConfig = true;
    private String ltvAdjustToken;
    private PluginConfig pluginConfig = new PluginConfig();
    private LogCatConfig logCatConfig = new LogCatConfig();

    /**
     * The asset copy, or null when the asset is missing or unreadable.
     */
    public static SdkLocalConfig fromAssets(Context context) {
        try (InputStream in = context.getAssets().open(ASSET_NAME);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GsonCache.get().fromJson(reader, SdkLocalConfig.class);
        } catch (Exception e) {
            IxtafenLog.i("没有读取到" + ASSET_NAME + ",使用默认配置");
            return null;
        }
    }

    /**
     * The copy saved by saveToAdmin, or null when there is none.
     */
    public static SdkLocalConfig fromAdmin() {
        String json = SharedPreferencesHelper.getValue(KEY_ADMIN, null);
        if (json == null || json.isEmpty()) return null;
        try {
            return GsonCache.get().fromJson(json, SdkLocalConfig.class);
        } catch (Exception e) {
            IxtafenLog.e("读取本地管理配置出错", e);
            return null;
        }
    }

    public void saveToAdmin() {
        SharedPreferencesHelper.setValue(KEY_ADMIN, GsonCache.get().toJson(this));
    }

    public String getIxtafenAppId() {
        return ixtafenAppId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isInChina() {
        return inChina;
    }

    public void setInChina(boolean inChina) {
        this.inChina = inChina;
    }

    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isAutoCheckNetwork() {
        return autoCheckNetwork;
    }

    public boolean isAutoEvent() {
        return autoEvent;
    }

    /**
     * Whether the online-config services that need it may be started.
     */
    public boolean canInitConfig() {
        return initConfig;
    }

    /**
     * Adjust event token for TopOn LTV events; null when not set.
     */
    public String getLtvAdjustToken() {
        return ltvAdjustToken;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public LogCatConfig getLogCatConfig() {
        return logCatConfig;
    }

    /**
     * Which optional integrations the SDK may use when their library is present.
     */
    public static class PluginConfig {
        private boolean ltvAd = true;
        private boolean aro = true;
        private boolean taichi = true;
        private boolean umeng = true;
        private boolean adjust = true;
        private boolean yfEvent = false;
        private boolean firebase = true;
        /**
         * Purchase verification through YFan (ARS).
         */
        private boolean ars = false;
        private boolean billing = true;

        public boolean canLtvAd() {
            return ltvAd;
        }

        public boolean canAro() {
            return aro;
        }

        public boolean canTaichi() {
            return taichi;
        }

        public boolean canUmeng() {
            return umeng;
        }

        public boolean canAdjust() {
            return adjust;
        }

        public boolean canYFEvent() {
            return yfEvent;
        }

        public void setYFEvent(boolean yfEvent) {
            this.yfEvent = yfEvent;
        }

        public boolean canFirebase() {
            return firebase;
        }

        public boolean canArs() {
            return ars;
        }

        public boolean canBilling() {
            return billing;
        }
    }

    /**
     * Logcat switches.
     */
    public static class LogCatConfig {
        private boolean configLog = false;
        private boolean libLog = false;

        public boolean canConfigLog() {
            return configLog;
        }

        public void setConfigLog(boolean configLog) {
            this.configLog = configLog;
        }

        public boolean canLibLog() {
            return libLog;
        }

        public void setLibLog(boolean libLog) {
            this.libLog = libLog;
        }
    }
}
