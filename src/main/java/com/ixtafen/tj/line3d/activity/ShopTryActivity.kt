/*
 * Runs a subscription trial screen. It registers a billing listener, asks the billing library for
 * "subs" products, and fills the price line and the HTML tip when the results arrive. Submit
 * starts a purchase of the first entry of IndexActivity.subsSKUS, and restore queries the user's
 * existing subscription orders. A successful purchase or restore sets the VIP flag and shows a
 * success dialog that finishes the activity when dismissed; only the restore path also sends the
 * "tj_update_subs" broadcast. The listener is added in onInitView and removed in onDestroy, so
 * billing callbacks reach this screen only between those two calls.
 */
package com.ixtafen.tj.line3d.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ixtafen.lib.billing.IxtafenBilling
import com.ixtafen.lib.billing.core.info.BillingEasyResult
import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.info.PurchaseInfo
import com.ixtafen.lib.billing.core.listener.BillingEasyListener
import com.ixtafen.order.poly360.utils.AdjustUtil
import com.ixtafen.tj.line3d.AppActivity
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.dialog.SubSuccessDialog
import com.ixtafen.tj.line3d.dialog.TipDialog
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.Tools
import java.util.Locale

class ShopTryActivity : AppActivity() {
    private val subSuccessDialog by lazy {
        SubSuccessDialog(this)
    }
    private val tipDialog by lazy {
        TipDialog(this)
    }
    /**
     * The listener is kept in a field so the same instance given to addListener can later be given
     * to removeListener.
     */
    private val billingListener = OnMyGoogleBillingListener()


    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isInitSDK = false
    }

    override fun onInitView() {
        setContentView(R.layout.subs_try_activity_layout)
        FontManager.changeFont(findViewById<TextView>(R.id.tvSubmit), AppConstantUtil.typeface)

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_activity_alpha_exit_anim)
        }
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivBack), false)

        IxtafenBilling.addListener(billingListener)
        // The answer comes back through onQueryProduct. Until that callback makes tvPrice visible,
        // the price stays hidden by the line below.
        IxtafenBilling.queryProduct("subs")

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // Only the first SKU is bought here, and onPurchases reacts only to that same code.
            IxtafenBilling.purchase(this, IndexActivity.subsSKUS[0])
        }

        findViewById<TextView>(R.id.tvPrice).visibility = View.INVISIBLE

        findViewById<TextView>(R.id.tvRestore).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // A successful query with an empty list means no subscription was found and shows the
            // fail tip. A failed query shows the network tip instead.
            IxtafenBilling.queryOrderAsync("subs") { result, purchaseInfoList ->
                if (result.isSuccess) {
                    if (purchaseInfoList.isNotEmpty()) {
                        purchaseSuccess()
                        sendSubsMessage()
                    } else {
                        tipDialog.show(R.string.tip_subscribe_fail)
                    }
                } else {
                    tipDialog.show(R.string.tip_subscribe_network)
                }
            }
        }
    }

    private fun purchaseSuccess() {
        // The VIP flag is stored before the dialog appears, so it is already set however the
        // dialog is closed.
        AppConfigUtil.IS_VIP.value(true)
        // Dismissing the dialog closes this screen, so after a success the user returns to the
        // previous activity.
        subSuccessDialog.setOnDismissListener {
            finish()
        }
        subSuccessDialog.show()
    }

    private fun sendSubsMessage() {
        // This is an implicit broadcast that carries only the action string, so any receiver
        // registered for "tj_update_subs" gets it.
        Intent().apply {
            action = "tj_update_subs"
            sendBroadcast(this)
        }
    }

    override fun onLoadData() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_activity_alpha_exit_anim)
    }

    override fun onDestroy() {
        // The listener is removed first so that billing callbacks no longer reach this activity
        // while it is being torn down.
        IxtafenBilling.removeListener(billingListener)
        super.onDestroy()
        subSuccessDialog.destroy()
    }

    private inner class OnMyGoogleBillingListener : BillingEasyListener {

        override fun onQueryProduct(
            result: BillingEasyResult,
            productInfoList: MutableList<ProductInfo>
        ) {
            if (result.isSuccess) {
                for (productInfo in productInfoList) {
                    // This block runs once for every "subs" entry in the list. Each run rebuilds
                    // the same prices from the full list, so repeats give the same text.
                    if (productInfo.type == "subs") {
                        // Fallback prices shown until the store reports real ones
                        val priceList = arrayListOf("USD 2.99","USD 5.99","USD 8.99")
                        for (productInfoSub in productInfoList) {
                            if (productInfoSub.code == IndexActivity.subsSKUS[0]) {
                                priceList[0] = productInfoSub.price
                                // View changes go through handler.post rather than being made
                                // directly inside the billing callback.
                                handler.post {
                                    findViewById<TextView>(R.id.tvPrice).visibility = View.VISIBLE
                                    val tvPrice = findViewById<TextView>(R.id.tvPrice)
                                    tvPrice.text = String.format(getString(R.string.subs_try_then_s_pre_week), productInfoSub.price)
                                }
                            } else if (productInfoSub.code == IndexActivity.subsSKUS[1]) {
                                priceList[1] = productInfoSub.price
                            } else if (productInfoSub.code == IndexActivity.subsSKUS[2]) {
                                priceList[2] = productInfoSub.price
                            }
                        }
                        handler.post {
                            // The three prices fill the format arguments in SKU order 0, 1, 2, and
                            // the result is rendered as HTML.
                            val htmlText = String.format(Locale.getDefault(), getString(R.string.shop_try_buy_tip), priceList[0],priceList[1],priceList[2])
                            findViewById<TextView>(R.id.tvHtml).text = Html.fromHtml(htmlText)
                        }

                    }
                }
            }

        }

        override fun onPurchases(
            result: BillingEasyResult,
            purchaseInfoList: MutableList<PurchaseInfo>
        ) {
            if (result.isSuccess) {
                for (purchaseInfo in purchaseInfoList) {
                    for (productInfo in purchaseInfo.productList) {
                        // Every product in every purchase is checked. A purchase of any other SKU
                        // leaves the screen open and sends no tracking event.
                        if (productInfo.code == IndexActivity.subsSKUS[0]) {
                            AdjustUtil.trackEvent(AdjustUtil.Token.SHOP_SUBS_WEEK)
                            purchaseSuccess()
                        }
                    }
                }
            }
        }
    }

}
