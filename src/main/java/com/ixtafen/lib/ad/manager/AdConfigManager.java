package com.ixtafen.lib.ad.manager;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixtafen.lib.log.IxtafenLog;

/**
 * Names the ad adapter class to create when the app sets none. The name comes from the
 * application meta-data "ixtafen_ad_adapter" in the manifest.
 */
public class AdConfigManager {

    private static final String KEY_ADAPTER = "ixtafen_ad_adapter";
    private static String adapterClazz;
    private static boolean isLoad = false;

    public static void init(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                adapterClazz = metaData.getString(KEY_ADAPTER);
            }
            isLoad = true;
        } catch (PackageManager.NameNotFoundException e) {
            IxtafenLog.e("读取广告配置出错", e);
        }
    }

    /**
     * Whether the configuration could be read at all.
     */
    public static boolean isNotNull() {
        return isLoad;
    }

    /**
     * null when the manifest names no adapter.
     */
    public static String getAdapterClazz() {
        return adapterClazz;
    }
}
