// Stand-in for the maker's billing service (com.ixtafen.lib.billing over Google Play Billing, not
// served by any registry). It answers UNPAID: the connection succeeds, no product is offered, no
// purchase is owned, the history is empty, and a purchase flow ends not bought. Only test code
// may make it own a product (paid). Answers are posted to the main thread, as the billing client
// delivers them.
package com.ixtafen.lib.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IxtafenBilling {

    public interface OnQueryOrderListener {
        void onQueryOrder(BillingEasyResult result, List<PurchaseInfo> purchaseInfoList);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<BillingEasyListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The owned purchases, which orders, history and purchase flows report. Nothing in the app
     * adds to it: nothing can be bought here. Only test code in this package may fill it.
     */
    static final List<PurchaseInfo> purchases = new CopyOnWriteArrayList<>();

    /** Nothing is sold here, so the product configuration is not kept. */
    public static void addProductConfig(String type, String... codes) {
    }

    public static void setAutoConsume(boolean autoConsume) {
    }

    public static void setAutoAcknowledge(boolean autoAcknowledge) {
    }

    public static void addListener(BillingEasyListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(BillingEasyListener listener) {
        listeners.remove(listener);
    }

    public static void init(Activity activity) {
        handler.post(() -> {
            for (BillingEasyListener listener : listeners) {
                listener.onConnection(new BillingEasyResult(true));
            }
        });
    }

    public static void queryProduct(String type) {
        handler.post(() -> {
            for (BillingEasyListener listener : listeners) {
                listener.onQueryProduct(new BillingEasyResult(true), new ArrayList<ProductInfo>());
            }
        });
    }

    public static void queryOrderHistory(String type) {
        handler.post(() -> {
            for (BillingEasyListener listener : listeners) {
                List<PurchaseHistoryInfo> history = new ArrayList<>();
                for (PurchaseInfo purchase : ownedOf(type)) {
                    history.add(new PurchaseHistoryInfo(purchase.getProductList()));
                }
                // The owned orders of the type come with the history.
                listener.onQueryOrder(new BillingEasyResult(true), type, ownedOf(type));
                listener.onQueryOrderHistory(new BillingEasyResult(true), type, history);
            }
        });
    }

    public static void queryOrderAsync(String type, OnQueryOrderListener callback) {
        handler.post(() -> callback.onQueryOrder(new BillingEasyResult(true), ownedOf(type)));
    }

    /**
     * The purchase flow ends not bought (no success, no purchase), unless the store owns the
     * product: then it reports that purchase.
     */
    public static void purchase(Activity activity, String code) {
        handler.post(() -> {
            List<PurchaseInfo> bought = new ArrayList<>();
            for (PurchaseInfo purchase : purchases) {
                for (ProductInfo product : purchase.getProductList()) {
                    if (product.getCode().equals(code)) {
                        bought.add(purchase);
                    }
                }
            }
            for (BillingEasyListener listener : listeners) {
                listener.onPurchases(new BillingEasyResult(!bought.isEmpty()), bought);
            }
        });
    }

    private static List<PurchaseInfo> ownedOf(String type) {
        List<PurchaseInfo> list = new ArrayList<>();
        for (PurchaseInfo purchase : purchases) {
            if (purchase.getType().equals(type)) {
                list.add(purchase);
            }
        }
        return list;
    }
}
