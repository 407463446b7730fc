// Stand-in for the maker's billing service: one entry of the purchase history.
package com.ixtafen.lib.billing.core.info;

import java.util.List;

public class PurchaseHistoryInfo {
    private final List<ProductInfo> productList;

    public PurchaseHistoryInfo(List<ProductInfo> productList) {
        this.productList = productList;
    }

    public List<ProductInfo> getProductList() {
        return productList;
    }
}
