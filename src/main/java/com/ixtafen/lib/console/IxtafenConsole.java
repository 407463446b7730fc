package com.ixtafen.lib.console;

import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.SwitchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制台: what the SDK modules register for the debug console. Services named after the fixed
 * slots (analysis, ad, config, event, billing) are system services; others are custom ones.
 * Registering a name again replaces the earlier entry.
 */
public class IxtafenConsole {

    private static final List<String> SYSTEM_SERVICES = Arrays.asList("analysis", "ad", "config", "event", "billing");

    private static final Map<String, ServiceImp> systemServiceMap = new LinkedHashMap<>();
    private static final Map<String, ServiceImp> customServiceMap = new LinkedHashMap<>();
    private static final Map<String, PluginInfo> pluginMap = new LinkedHashMap<>();
    private static final Map<String, SwitchInfo> switchMap = new LinkedHashMap<>();
    /**
     * No module of this SDK build provides a check list, so this stays empty.
     */
    private static final List<CheckImp> checkList = new ArrayList<>();

    public static synchronized void registerService(String name, ServiceImp service) {
        if (SYSTEM_SERVICES.contains(name)) {
            systemServiceMap.put(name, service);
        } else {
            customServiceMap.put(name, service);
        }
    }

    public static synchronized void registerPlugin(String name, int iconId, Class<?> activityClass) {
        PluginInfo info = new PluginInfo();
        info.name = name;
        info.iconId = iconId;
        info.activityClass = activityClass;
        pluginMap.put(name, info);
    }

    public static synchronized void registerSwitch(String name, SwitchCallback callback) {
        SwitchInfo info = new SwitchInfo();
        info.name = name;
        info.callback = callback;
        switchMap.put(name, info);
    }

    public static synchronized Map<String, PluginInfo> getAllPlugin() {
        return new LinkedHashMap<>(pluginMap);
    }

    public static synchronized List<SwitchInfo> getAllSwitch() {
        return new ArrayList<>(switchMap.values());
    }

    public static synchronized Map<String, ServiceImp> getAllSystemService() {
        return new LinkedHashMap<>(systemServiceMap);
    }

    public static synchronized List<ServiceImp> getAllCustomService() {
        return new ArrayList<>(customServiceMap.values());
    }

    public static synchronized List<CheckImp> getAllCheckList() {
        return new ArrayList<>(checkList);
    }
}
