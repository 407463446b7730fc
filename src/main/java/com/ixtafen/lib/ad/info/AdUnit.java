package com.ixtafen.lib.ad.info;

/**
 * One ad unit of an AdPlatformInfo: the ad type and its unit code.
 */
public class AdUnit {
    public String type;
    public String code;
}
