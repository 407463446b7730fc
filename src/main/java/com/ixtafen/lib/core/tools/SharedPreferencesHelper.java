/*
 * Reads and writes boolean, float and string values in one private preference file, which each
 * call opens again through the context held by IxtafenCore. Writes use apply, so they reach memory
 * at once and disk later. Reading a key that was stored under another type throws
 * ClassCastException from SharedPreferences.
 */
package com.ixtafen.lib.core.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtafen.lib.core.IxtafenCore;

/**
 * The SDK's own preference file, opened through IxtafenCore's context, so IxtafenCore.init must
 * have run.
 */
public class SharedPreferencesHelper {

    private static final String NAME = "ixtafen_sdk";

    /**
     * Opened on every call rather than kept in a field; SharedPreferences returns the same object
     * for the same name, so repeated calls stay cheap.
     */
    private static SharedPreferences get() {
        return IxtafenCore.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getValue(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static void setValue(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static float getValue(String key, float defValue) {
        return get().getFloat(key, defValue);
    }

    public static void setValue(String key, float value) {
        get().edit().putFloat(key, value).apply();
    }

    public static String getValue(String key, String defValue) {
        return get().getString(key, defValue);
    }

    public static void setValue(String key, String value) {
        get().edit().putString(key, value).apply();
    }
}
