/*
 * Mutable holder for one ad's details, filled by setters and read by the helper classes that
 * report revenue. Besides fixed fields for type, platform, code, revenue, currency, id and scene,
 * it keeps a map of extra string values by name. MaxHelper reads networkName and adUnitId from
 * that map.
 */
package com.ixtafen.lib.ad.info;

import java.util.HashMap;
import java.util.Map;

public class AdInfo {

    /**
     * 广告渠道返回的对象
     */
    private Object object;

    /**
     * 广告类型
     */
    private String type;

    /**
     * 广告平台
     */
    private String platform;

    /**
     * 广告代码
     */
    private String code;

    /**
     * 广告收益
     */
    private double revenuePrice = 0.0;

    /**
     * 广告收益币种
     */
    private String revenueCurrencyCode;

    /**
     * 广告ID
     */
    private String adId;

    /**
     * 场景
     */
    private SceneInfo sceneInfo;

    /**
     * 记录额外信息
     */
    private Map<String, String> data = new HashMap<>();

    public String getType() {
        return type;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCode() {
        return code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Defaults to 0.0 until set. Callers treat it differently: getRevenue divides it by one
     * million, eventAdRevenue by 1000, and the accumulators use it as is.
     */
    public double getRevenuePrice() {
        return revenuePrice;
    }

    public void setRevenuePrice(double revenuePrice) {
        this.revenuePrice = revenuePrice;
    }

    /**
     * Null until set. MaxHelper never reads it and reports USD instead.
     */
    public String getRevenueCurrencyCode() {
        return revenueCurrencyCode;
    }

    public void setRevenueCurrencyCode(String revenueCurrencyCode) {
        this.revenueCurrencyCode = revenueCurrencyCode;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    /**
     * Null values are dropped rather than stored, so an earlier value under the same key survives
     * a null put. A non-null value replaces it.
     */
    public void putData(String key, String value) {
        if (value == null) return;
        data.put(key, value);
    }

    /**
     * Returns null both for keys never put and for keys whose only puts were null.
     */
    public String getData(String key) {
        return data.get(key);
    }
}
