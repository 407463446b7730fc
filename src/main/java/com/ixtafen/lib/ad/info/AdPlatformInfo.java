/*
 * Describes one ad platform by a name tag and an ordered list of ad units. Each factory method
 * returns an instance with its tag set and no units. addAdUnit then appends units, and allUnit
 * hands out the list.
 */
package com.ixtafen.lib.ad.info;

import java.util.ArrayList;
import java.util.List;

public class AdPlatformInfo {

    /**
     * Stays "empty" when the object is built with the constructor instead of a factory method. The
     * field is public, so callers can overwrite it.
     */
    public String platform = "empty";

    /**
     * The reference is final but the contents change. Units keep insertion order, and several
     * units of the same type are allowed.
     */
    private final List<AdUnit> unitList = new ArrayList<>();

    public static AdPlatformInfo toQixun() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "qixun";
        return info;
    }

    public static AdPlatformInfo toMax() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "max";
        return info;
    }

    public static AdPlatformInfo toTopOn() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "topOn";
        return info;
    }

    public static AdPlatformInfo toHuawei() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "huawei";
        return info;
    }

    public static AdPlatformInfo toOppo() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "oppo";
        return info;
    }

    public static AdPlatformInfo toVivo() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "vivo";
        return info;
    }

    public static AdPlatformInfo toMi() {
        AdPlatformInfo info = new AdPlatformInfo();
        info.platform = "mi";
        return info;
    }

    /**
     * Leaves the unit's code unset. The returned unit is the one held in the list, so later
     * changes to it show through allUnit.
     */
    public AdUnit addAdUnit(String type) {
        AdUnit unit = new AdUnit();
        unit.type = type;
        unitList.add(unit);
        return unit;
    }

    public AdUnit addAdUnit(String type, String code) {
        AdUnit unit = new AdUnit();
        unit.type = type;
        unit.code = code;
        unitList.add(unit);
        return unit;
    }

    /**
     * Returns the internal list itself, so adding or removing through it changes this object's
     * units.
     */
    public List<AdUnit> allUnit() {
        return unitList;
    }
}
