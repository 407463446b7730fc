/*
 * Reports AppLovin MAX ad revenue held in an AdInfo. trackAdRevenue forwards it to Adjust,
 * aroEvent sends an ad_impression event, and taichiEvent runs the same three threshold
 * accumulators as AdmobHelper. Every public method returns early when SdkManager.hasSdkX() is
 * true, and aroEvent and taichiEvent also need their plugin config switch. The accumulators read
 * and write the same preference keys as AdmobHelper's, so revenue from both helpers sums into one
 * set of counters. Here the reported currency is always USD.
 */
package com.ixtafen.lib.ad.helper;

import android.content.Context;
import android.os.Bundle;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.event.helper.AdjustHelper;
import com.ixtafen.lib.log.IxtafenLog;

public class MaxHelper {

    public static void trackAdRevenue(AdInfo adInfo) {
        // hasSdkX is checked first, so when it is true Adjust gets nothing even if canAdjust is
        // true.
        if (SdkManager.hasSdkX()) return;
        if (SdkManager.canAdjust()) {
            // These keys must have been stored with AdInfo.putData by the caller. A missing key
            // yields null, and that null is passed on to Adjust.
            String networkName = adInfo.getData("networkName");
            String placement = adInfo.getData("placement");
            String adUnitId = adInfo.getData("adUnitId");
            // The price is forwarded unscaled, in the same units the AdInfo holds it.
            AdjustHelper.trackAdRevenue("applovin_max_sdk",
                    adInfo.getRevenuePrice(), networkName, adUnitId, placement);
        }
    }

    public static void aroEvent(Context context, AdInfo adInfo) {
        if (!IxtafenCore.getSdkLocalConfig().getPluginConfig().canAro()) return;
        if (SdkManager.hasSdkX()) return;
        String networkName = adInfo.getData("networkName");
        // format.label is read as one flat map key, not as a path into nested data.
        String label = adInfo.getData("format.label");
        String adUnitId = adInfo.getData("adUnitId");

        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_unit_name", adUnitId);
        bundle.putString("ad_format", label);
        bundle.putString("ad_source", networkName);
        // The raw revenue price is sent with the currency fixed to USD, whatever
        // revenueCurrencyCode holds.
        bundle.putDouble("value", adInfo.getRevenuePrice());
        bundle.putString("currency", "USD");

        IxtafenEvent.eventFirebase(context, "ad_impression", bundle);

    }

    public static void taichiEvent(Context context, AdInfo adInfo) {
        // Unlike AdmobHelper.taichiEvent, this also returns when hasSdkX is true, and does so
        // before the config check.
        if (SdkManager.hasSdkX()) return;
        if (!IxtafenCore.getSdkLocalConfig().getPluginConfig().canTaichi()) return;

        //累计广告价格0.1
        revenue01(context, adInfo);

        //累计广告价格0.01
        revenue001(context, adInfo);

        //累计广告价格0.05
        revenue005(context, adInfo);
    }

    /**
     * Same accumulation as AdmobHelper.revenue01 on the same key, except the currency is always
     * USD. With 0.09 stored from either helper and a price of 0.02, the sum 0.11 is reported and
     * the shared counter is reset to 0.
     */
    private static void revenue01(Context context, AdInfo adInfo) {
        String key = "ixtafen_sdk_revenue_cache";
        float old = SharedPreferencesHelper.getValue(key, 0.0f);
        float price = (float) adInfo.getRevenuePrice();
        float value = old + price;
        IxtafenLog.i("【广告价格-01】【" + adInfo.getType() + "】:" + "当前价格=" + price + "，累计价格=" + value);
        if (value > 0.1f) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", "USD");
            bundle.putDouble("value", value);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_01", bundle);
            value = 0;
        }
        SharedPreferencesHelper.setValue(key, value);
    }

    /**
     * Threshold 0.01 on the shared _001 key. The counter resets to zero after each report.
     */
    private static void revenue001(Context context, AdInfo adInfo) {
        String key = "ixtafen_sdk_revenue_cache_001";
        float old = SharedPreferencesHelper.getValue(key, 0.0f);
        float price = (float) adInfo.getRevenuePrice();
        float value = old + price;
        IxtafenLog.i("【广告价格-001】【" + adInfo.getType() + "】:" + "当前价格=" + price + "，累计价格=" + value);
        if (value > 0.01f) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", "USD");
            bundle.putDouble("value", value);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_001", bundle);
            value = 0;
        }
        SharedPreferencesHelper.setValue(key, value);
    }

    /**
     * Threshold 0.05 on the shared _005 key. The comparison is strict, so a sum of exactly 0.05 is
     * stored, not reported.
     */
    private static void revenue005(Context context, AdInfo adInfo) {
        String key = "ixtafen_sdk_revenue_cache_005";
        float old = SharedPreferencesHelper.getValue(key, 0.0f);
        float price = (float) adInfo.getRevenuePrice();
        float value = old + price;
        IxtafenLog.i("【广告价格-005】【" + adInfo.getType() + "】:" + "当前价格=" + price + "，累计价格=" + value);
        if (value > 0.05f) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", "USD");
            bundle.putDouble("value", value);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_005", bundle);
            value = 0;
        }
        SharedPreferencesHelper.setValue(key, value);
    }
}
