/*
 * Holder for one config item, with lock type codes 0 to 4; the v field starts at 1 unless assigned
 * otherwise.
 */
package com.ixtafen.tj.line3d.model.config;

public class ResItemInfo {
    public String name;
    public String theme;
    public int v = 1;
    public int lockType;
    public long showAt;
    public static final int LOCK_TYPE_FREE = 0;
    public static final int LOCK_TYPE_VIDEO = 1;
    public static final int LOCK_TYPE_VIP = 2;
    public static final int LOCK_TYPE_SHARE = 3;
    public static final int LOCK_TYPE_STAR = 4;
}
