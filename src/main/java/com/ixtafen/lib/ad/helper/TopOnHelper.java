/*
 * Sends ad events built from an AdInfo. ltvEvent forwards video ad events to Adjust with ad
 * details, but only when the platform code maps to a network name. eventAdRevenue posts an
 * ad_revenue event with the price divided by 1000 and rounded.
 */
package com.ixtafen.lib.ad.helper;

import android.os.Bundle;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.event.helper.AdjustHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class TopOnHelper {

    public static void ltvEvent(String event, AdInfo adInfo) {
        // Only ads whose type is exactly "video" are reported. Other types, and a null type,
        // return at once.
        if (!"video".equals(adInfo.getType())) return;
        String adNet = null;
        // Platform codes not listed here leave adNet null, and then no event is sent.
        if ("8".equals(adInfo.getPlatform())) {
            adNet = "Tencent";
        } else if ("28".equals(adInfo.getPlatform())) {
            adNet = "kuaishou";
        } else if ("15".equals(adInfo.getPlatform())) {
            adNet = "Toutiao";
        }

        if (adNet != null) {
            // 创建一个 HashMap 来存储参数
            Map<String, String> params = new HashMap<>();
            params.put("ad_pid", adInfo.getCode()); // 广告位ID
            params.put("ad_adtype", adInfo.getType()); // 广告格式
            params.put("ad_adnet", adNet); // 广告平台
            params.put("ad_event", "1"); // 上报给归因平台的时机
            // Seconds since the epoch, from integer division of the millisecond clock.
            params.put("ad_date", String.valueOf(System.currentTimeMillis() / 1000)); // 广告事件发生时间，时间戳秒级
            AdjustHelper.trackEvent(event, params);
        }
    }

    public static void eventAdRevenue(AdInfo adInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adInfo.getType());
        bundle.putString("ad_provider", adInfo.getPlatform());
        bundle.putString("ad_currency", adInfo.getRevenueCurrencyCode());
        double originalPrice = adInfo.getRevenuePrice();
        // Divides by 1000 and rounds half up to six decimals. A price of 1.2345678 becomes
        // 0.0012345678, which is reported as 0.001235.
        BigDecimal decimal = BigDecimal.valueOf(originalPrice / 1000);
        bundle.putDouble("revenue", decimal.setScale(6, RoundingMode.HALF_UP).doubleValue());
        bundle.putString("ad_mediation", IxtafenCore.getAdSdk());
        IxtafenEvent.event("ad_revenue", bundle);
    }
}
