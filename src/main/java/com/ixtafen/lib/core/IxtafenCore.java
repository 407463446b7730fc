package com.ixtafen.lib.core;

import android.content.Context;

import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.info.AppInfo;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK核心: the application context, the local config and the app-wide settings. The setters may
 * be called before init; what they set wins over the local config that init loads.
 */
public class IxtafenCore {

    private static final String KEY_AGREE_PRIVACY = "ixtafen_sdk_agree_privacy";

    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    private static Context mContext;
    private static SdkLocalConfig sdkLocalConfig = new SdkLocalConfig();
    private static final AppInfo appInfo = new AppInfo();
    private static boolean isJsonConfig = false;
    private static boolean isAgreePrivacy = false;

    private static String channel;
    private static Boolean inChina;
    private static String configMode;

    public static void init(Context context) {
        if (!isInit.getAndSet(true)) {
            mContext = context.getApplicationContext();
            SdkLocalConfig config = SdkLocalConfig.fromAdmin();
            if (config == null && isJsonConfig) {
                config = SdkLocalConfig.fromAssets(mContext);
            }
            if (config != null) {
                sdkLocalConfig = config;
            }
            // Values set in code before init are applied over the loaded config.
            if (channel != null) sdkLocalConfig.setChannel(channel);
            if (inChina != null) sdkLocalConfig.setInChina(inChina);
            if (configMode != null) sdkLocalConfig.setConfigMode(configMode);
            isAgreePrivacy = SharedPreferencesHelper.getValue(KEY_AGREE_PRIVACY, false);
            IxtafenLog.logSdkInfo("【核心】初始化成功:channel=" + getChannel() + ",configMode=" + getConfigMode());
        }
    }

    /**
     * Read the local config from the asset at init (see SdkLocalConfig).
     */
    public static void enableJsonConfig() {
        isJsonConfig = true;
    }

    /**
     * The application context; null before init.
     */
    public static Context getContext() {
        return mContext;
    }

    public static SdkLocalConfig getSdkLocalConfig() {
        return sdkLocalConfig;
    }

    public static boolean isDebug() {
        return sdkLocalConfig.isDebug();
    }

    public static String getIxtafenAppId() {
        return sdkLocalConfig.getIxtafenAppId();
    }

    public static void setChannel(String channel) {
        IxtafenCore.channel = channel;
        sdkLocalConfig.setChannel(channel);
    }

    public static String getChannel() {
        return sdkLocalConfig.getChannel();
    }

    public static void setInChina(boolean inChina) {
        IxtafenCore.inChina = inChina;
        sdkLocalConfig.setInChina(inChina);
    }

    public static boolean isInChina() {
        return sdkLocalConfig.isInChina();
    }

    public static void setConfigMode(String configMode) {
        IxtafenCore.configMode = configMode;
        sdkLocalConfig.setConfigMode(configMode);
    }

    public static String getConfigMode() {
        return sdkLocalConfig.getConfigMode();
    }

    /**
     * The ad mediation SDK in the app, named in ad events.
     */
    public static String getAdSdk() {
        if (SdkManager.hasSdkX()) return "sdkX";
        if (SdkManager.hasMax()) return "max";
        if (SdkManager.hasTopOn()) return "topOn";
        if (SdkManager.hasAdmob()) return "admob";
        return "";
    }

    /**
     * Stored, so it holds on later starts. Needs init.
     */
    public static void setAgreePrivacy(boolean agree) {
        isAgreePrivacy = agree;
        SharedPreferencesHelper.setValue(KEY_AGREE_PRIVACY, agree);
    }

    public static boolean isAgreePrivacy() {
        return isAgreePrivacy;
    }

    public static AppInfo getAppInfo() {
        appInfo.nowChannel = getChannel();
        return appInfo;
    }
}
