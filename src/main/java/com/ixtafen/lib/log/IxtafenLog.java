package com.ixtafen.lib.log;

import android.util.Log;

import com.ixtafen.lib.core.IxtafenCore;

/**
 * SDK logcat output. Info lines are written only in debug mode (IxtafenCore.isDebug()); errors
 * always. Online-config lines need the config log switch as well.
 */
public class IxtafenLog {

    private static final String TAG = "IxtafenSdk";
    private static boolean isConfigLog = false;

    public static void setConfigLog(boolean configLog) {
        isConfigLog = configLog;
    }

    private static boolean canLog() {
        return IxtafenCore.isDebug();
    }

    public static void i(String msg) {
        if (canLog()) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    public static void logSdkInfo(String msg) {
        if (canLog()) Log.i(TAG + "-Sdk", msg);
    }

    public static void logAdInfo(String msg) {
        if (canLog()) Log.i(TAG + "-Ad", msg);
    }

    public static void logAdError(String msg) {
        Log.e(TAG + "-Ad", msg);
    }

    /**
     * @param mode label of the online-config source
     */
    public static void logConfig(String mode, String msg) {
        if (canLog() && (isConfigLog || IxtafenCore.getSdkLocalConfig().getLogCatConfig().canConfigLog())) {
            Log.i(TAG + "-Config", "【" + mode + "】" + msg);
        }
    }

    /**
     * Errors of the SDK's plugin libraries, tagged with the library's own tag.
     */
    public static void logLibError(String tag, String msg, Exception e) {
        Log.e(TAG + "-" + tag, msg, e);
    }
}
