/*
 * Keeps running totals of ad revenue taken from an AdInfo, and reports each total once it passes a
 * threshold. taichiEvent checks the plugin config. It then feeds one ad through three
 * accumulators, with thresholds 0.1, 0.01 and 0.05. Each accumulator reads its own stored float,
 * adds the ad's price and logs the result. It then either sends an event and resets to zero, or
 * saves the new sum. The three preference keys are the same strings MaxHelper uses, so both
 * helpers add to the same counters.
 */
package com.ixtafen.lib.ad.helper;

import android.content.Context;
import android.os.Bundle;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.log.IxtafenLog;

public class AdmobHelper {

    /**
     * Scales the stored price down by one million, so a price of 2500000 gives 2.5. The
     * accumulators below use the unscaled price instead.
     */
    public static double getRevenue(AdInfo adInfo) {
        return adInfo.getRevenuePrice() / 1000000;
    }

    public static void taichiEvent(Context context, AdInfo adInfo) {
        // Returns before any counter is read, logged or saved when the plugin config disallows it.
        if (!IxtafenCore.getSdkLocalConfig().getPluginConfig().canTaichi()) return;

        //累计广告价格0.1
        revenue01(context, adInfo);

        //累计广告价格0.01
        revenue001(context, adInfo);

        //累计广告价格0.05
        revenue005(context, adInfo);
    }

    /**
     * Adds the price under its key and reports once the sum exceeds 0.1. With 0.07 stored and a
     * price of 0.04 the sum is 0.11, so Total_Ads_Revenue_01 is sent with about 0.11 in the ad's
     * own currency and 0 is saved. With 0.03 stored, 0.07 is saved and nothing is sent.
     */
    private static void revenue01(Context context, AdInfo adInfo) {
        String key = "ixtafen_sdk_revenue_cache";
        float old = SharedPreferencesHelper.getValue(key, 0.0f);
        float price = (float) adInfo.getRevenuePrice();
        String currency = adInfo.getRevenueCurrencyCode();
        float value = old + price;
        IxtafenLog.i("【广告价格-01】【" + adInfo.getType() + "】:" + "当前价格=" + price + "，累计价格=" + value);
        // The comparison is strict, so a sum of exactly 0.1f is saved and waits for the next ad.
        if (value > 0.1f) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", currency);
            bundle.putDouble("value", value);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_01", bundle);
            // The whole sum, overshoot included, went into the event, so the counter restarts from
            // zero rather than keeping the excess.
            value = 0;
        }
        SharedPreferencesHelper.setValue(key, value);
    }

    /**
     * Same scheme with threshold 0.01 and its own key, so any single price above 0.01 fires this
     * event on its own.
     */
    private static void revenue001(Context context, AdInfo adInfo) {
        String key = "ixtafen_sdk_revenue_cache_001";
        float old = SharedPreferencesHelper.getValue(key, 0.0f);
        float price = (float) adInfo.getRevenuePrice();
        String currency = adInfo.getRevenueCurrencyCode();
        float value = old + price;
        IxtafenLog.i("【广告价格-001】【" + adInfo.getType() + "】:" + "当前价格=" + price + "，累计价格=" + value);
        if (value > 0.01f) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", currency);
            bundle.putDouble("value", value);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_001", bundle);
            value = 0;
        }
        SharedPreferencesHelper.setValue(key, value);
    }

    /**
     * Same scheme with threshold 0.05. Because the three counters are independent, one ad can fire
     * any combination of the three events.
     */
    private static void revenue005(Context context, AdInfo adInfo) {
        String key = "ixtafen_sdk_revenue_cache_005";
        float old = SharedPreferencesHelper.getValue(key, 0.0f);
        float price = (float) adInfo.getRevenuePrice();
        String currency = adInfo.getRevenueCurrencyCode();
        float value = old + price;
        IxtafenLog.i("【广告价格-005】【" + adInfo.getType() + "】:" + "当前价格=" + price + "，累计价格=" + value);
        if (value > 0.05f) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", currency);
            bundle.putDouble("value", value);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_005", bundle);
            value = 0;
        }
        SharedPreferencesHelper.setValue(key, value);
    }
}
