package com.ixtafen.lib.billing

import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.info.PurchaseInfo

/** Test side of the billing stand-in: the store owns a product (paid), or nothing again (unpaid). */
object StoreOwns {
    fun product(type: String, code: String) {
        IxtafenBilling.purchases.add(PurchaseInfo(type, listOf(ProductInfo(code, type, "")), true))
    }

    fun nothing() = IxtafenBilling.purchases.clear()
}
