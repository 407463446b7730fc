package com.ixtafen.lib.config.info;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug record of every online-config key read and the value it gave; a later read of a key
 * replaces the earlier value.
 */
public class CollectConfigInfo {

    private final Map<String, String> infoMap = new LinkedHashMap<>();

    public synchronized void addInfo(String key, String value) {
        infoMap.put(key, value);
    }
}
