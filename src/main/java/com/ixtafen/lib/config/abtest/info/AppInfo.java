package com.ixtafen.lib.config.abtest.info;

/**
 * Version facts the A/B test uses: the version first installed and the running one.
 */
public class AppInfo {
    public int firstVerCode;
    public String firstVerName;
    public String firstDate;
    public long firstTime;
    public int nowVerCode;
    public String nowVerName;
    public String channel;
}
