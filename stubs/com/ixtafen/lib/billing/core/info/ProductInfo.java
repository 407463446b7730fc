// Stand-in for the maker's billing service: one product (code, product type, formatted price).
package com.ixtafen.lib.billing.core.info;

public class ProductInfo {
    private final String code;
    private final String type;
    private final String price;

    public ProductInfo(String code, String type, String price) {
        this.code = code;
        this.type = type;
        this.price = price;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
