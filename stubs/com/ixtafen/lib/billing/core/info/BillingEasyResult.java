// Stand-in for the maker's billing service (com.ixtafen.lib.billing, not served by any registry):
// the outcome of a billing call.
package com.ixtafen.lib.billing.core.info;

public class BillingEasyResult {
    private final boolean success;

    public BillingEasyResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
