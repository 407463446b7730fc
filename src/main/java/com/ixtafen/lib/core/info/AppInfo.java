package com.ixtafen.lib.core.info;

/**
 * App facts kept by IxtafenCore.
 */
public class AppInfo {
    /**
     * The channel the running app was published through (IxtafenCore.getChannel()).
     */
    public String nowChannel;
}
