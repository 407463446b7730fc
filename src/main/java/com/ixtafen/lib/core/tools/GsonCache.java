package com.ixtafen.lib.core.tools;

import com.google.gson.Gson;

/**
 * One shared Gson instance (Gson is thread-safe).
 */
public class GsonCache {
    private static final Gson gson = new Gson();

    public static Gson get() {
        return gson;
    }
}
