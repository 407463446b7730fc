package com.ixtafen.lib.event.helper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.Map;

/**
 * Reports to Adjust when it is linked and allowed. The Adjust client in this build takes plain
 * events by token only, so event parameters are written to the SDK log.
 */
public class AdjustHelper {

    public static void trackAdRevenue(String source, double revenue, String network, String adUnitId, String placement) {
        IxtafenLog.i("【Adjust】广告收益:" + source + ",revenue=" + revenue + ",network=" + network
                + ",adUnitId=" + adUnitId + ",placement=" + placement);
        if (SdkManager.canAdjust()) {
            AdjustAdRevenue adRevenue = new AdjustAdRevenue(source);
            adRevenue.setRevenue(revenue, "USD");
            adRevenue.setAdRevenueNetwork(network);
            adRevenue.setAdRevenueUnit(adUnitId);
            adRevenue.setAdRevenuePlacement(placement);
            Adjust.trackAdRevenue(adRevenue);
        }
    }

    public static void trackEvent(String token, Map<String, String> params) {
        IxtafenLog.i("【Adjust】事件:" + token + ":" + params);
        if (SdkManager.canAdjust()) {
            Adjust.trackEvent(new AdjustEvent(token));
        }
    }
}
