// Stand-in for the tjbaobao app framework: app version and screen size.
package com.tjbaobao.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tjbaobao.framework.base.BaseApplication;

public class DeviceUtil {
    // The versionName of the app's manifest.
    public static String getAppVersion() {
        Context context = BaseApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.exception(e);
            return null;
        }
    }

    // In pixels.
    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
