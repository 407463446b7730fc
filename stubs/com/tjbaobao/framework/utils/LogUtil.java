// Stand-in for the tjbaobao app framework: logging.
package com.tjbaobao.framework.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "TJFramework";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(Throwable throwable) {
        Log.e(TAG, getStackTrace(throwable));
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
