package com.ixtafen.lib.console.info;

/**
 * A console plugin: a named icon that opens an activity.
 */
public class PluginInfo {
    public String name;
    public int iconId;
    public Class<?> activityClass;
}
