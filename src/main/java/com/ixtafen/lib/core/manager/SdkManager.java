package com.ixtafen.lib.core.manager;

import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.tools.IxtafenSdkTools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports which SDKs are linked into the app (has*: one of the SDK's classes is present) and
 * which may be used (can*: linked and allowed by the local config).
 */
public class SdkManager {

    private static final Map<String, Boolean> classCache = new ConcurrentHashMap<>();

    private static boolean hasClass(String className) {
        Boolean has = classCache.get(className);
        if (has == null) {
            has = IxtafenSdkTools.classForName(className) != null;
            classCache.put(className, has);
        }
        return has;
    }

    public static boolean canAutoEvent() {
        return IxtafenCore.getSdkLocalConfig().isAutoEvent();
    }

    /**
     * The maker's policy SDK (com.ixtafen.policy).
     */
    public static boolean hasEwPolicy() {
        return hasClass("com.ixtafen.policy.EwPolicyWebView");
    }

    public static boolean hasSdkX() {
        return hasClass("com.ixtafen.sdkx.sdkX");
    }

    public static boolean hasMax() {
        return hasClass("com.applovin.sdk.AppLovinSdk");
    }

    public static boolean hasTopOn() {
        return hasClass("com.anythink.core.api.ATSDK");
    }

    public static boolean hasAdmob() {
        return hasClass("com.google.android.gms.ads.MobileAds");
    }

    public static boolean hasAdjust() {
        return hasClass("com.adjust.sdk.Adjust");
    }

    public static boolean canAdjust() {
        return hasAdjust() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canAdjust();
    }

    public static boolean canUmengAnalytics() {
        return hasClass("com.umeng.analytics.MobclickAgent") && IxtafenCore.getSdkLocalConfig().getPluginConfig().canUmeng();
    }

    /**
     * Umeng online config (its remote-config module).
     */
    public static boolean canUmengConfig() {
        return hasClass("com.umeng.cconfig.UMRemoteConfig");
    }

    /**
     * Firebase Remote Config.
     */
    public static boolean canFirebaseConfig() {
        return hasClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }

    /**
     * Huawei AppGallery Connect Remote Config.
     */
    public static boolean hasHuaweiConfig() {
        return hasClass("com.huawei.agconnect.remoteconfig.AGConnectConfig");
    }

    /**
     * The Qixun online config is a server-side module of its own; this SDK build has no client
     * for it.
     */
    public static boolean canQixunConfig() {
        return false;
    }

    public static boolean canFirebaseAnalytics() {
        return hasClass("com.google.firebase.analytics.FirebaseAnalytics") && IxtafenCore.getSdkLocalConfig().getPluginConfig().canFirebase();
    }

    public static boolean hasFirebaseCrashlytics() {
        return hasClass("com.google.firebase.crashlytics.FirebaseCrashlytics");
    }

    /**
     * Adjust's OAID module (device ids in China).
     */
    public static boolean canAdjustOaid() {
        return hasClass("com.adjust.sdk.oaid.AdjustOaid");
    }

    /**
     * Adjust's IMEI module (device ids in China).
     */
    public static boolean canAdjustImei() {
        return hasClass("com.adjust.sdk.imei.AdjustImei");
    }

    /**
     * The MSA device-id SDK that the OAID module needs.
     */
    public static boolean hasMsa() {
        return hasClass("com.bun.miitmdid.core.MdidSdkHelper");
    }

    public static boolean canYFEvent() {
        return hasClass("com.fineboost.sdk.dataacqu.YFDataAgent") && IxtafenCore.getSdkLocalConfig().getPluginConfig().canYFEvent();
    }

    /**
     * The YFan purchase verification (ARS) library; this SDK build has no client for it.
     */
    public static boolean hasYFVerify() {
        return false;
    }

    public static boolean canBilling() {
        return hasClass("com.ixtafen.lib.billing.IxtafenBilling") && IxtafenCore.getSdkLocalConfig().getPluginConfig().canBilling();
    }

    public static boolean canUmengApm() {
        return hasClass("com.umeng.umcrash.UMCrash");
    }
}
