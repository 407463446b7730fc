// Stand-in for the SafeDK (AppLovin quality service) logger: no-op.
package com.safedk.android.utils;

public class Logger {
    public static void d(String message) {
    }
}
