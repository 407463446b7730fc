// Stand-in for the maker's billing service: the billing event listener. Every method has an empty
// default body, since callers implement only the events they need.
package com.ixtafen.lib.billing.core.listener;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;

import java.util.List;

public interface BillingEasyListener {
    default void onConnection(BillingEasyResult result) {
    }

    default void onDisconnected() {
    }

    default void onQueryProduct(BillingEasyResult result, List<ProductInfo> productInfoList) {
    }

    default void onPurchases(BillingEasyResult result, List<PurchaseInfo> purchaseInfoList) {
    }

    default void onDelayedPurchase(PurchaseInfo purchaseInfo) {
    }

    default void onQueryOrder(BillingEasyResult result, String type, List<PurchaseInfo> purchaseInfoList) {
    }

    default void onQueryOrderHistory(BillingEasyResult result, String type, List<PurchaseHistoryInfo> purchaseInfoList) {
    }

    default void onAcknowledge(BillingEasyResult result, String productId) {
    }

    default void onConsume(BillingEasyResult result, String productId) {
    }
}
