/*
 * Holds int, long and String values under string keys in one private preference file, reached
 * through a static field that init sets from the application context.
 */
package com.ixtafen.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The A/B test's preference file. init must run before any other call.
 */
class SharedPreferencesHelper {

    private static final String NAME = "ixtafen_config_abtest";
    private static SharedPreferences sp;

    static void init(Context context) {
        // Taking the application context keeps the static field from holding on to an activity.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    static int getValue(String key, int defValue) {
        // Before init sp is null, so this throws NullPointerException.
        return sp.getInt(key, defValue);
    }

    static void setValue(String key, int value) {
        // apply writes to disk in the background: a read right after sees the new value, but the
        // write may be lost if the process dies first.
        sp.edit().putInt(key, value).apply();
    }

    static long getValue(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    static void setValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    static String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    static void setValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
