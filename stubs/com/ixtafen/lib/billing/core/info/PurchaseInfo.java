// Stand-in for the maker's billing service: one owned purchase and the products it holds.
package com.ixtafen.lib.billing.core.info;

import java.util.List;

public class PurchaseInfo {
    private final String type;
    private final List<ProductInfo> productList;
    private final boolean valid;

    public PurchaseInfo(String type, List<ProductInfo> productList, boolean valid) {
        this.type = type;
        this.productList = productList;
        this.valid = valid;
    }

    public String getType() {
        return type;
    }

    public List<ProductInfo> getProductList() {
        return productList;
    }

    public boolean isValid() {
        return valid;
    }
}
