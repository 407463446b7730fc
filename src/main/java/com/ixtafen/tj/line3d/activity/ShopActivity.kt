/*
 * Subscription shop screen. It registers a billing listener, queries subscription products, and
 * fills three price slots and a trial tip when the query returns. Three buttons each buy one entry
 * of IndexActivity.subsSKUS, and a restore link queries existing subscription orders. A successful
 * purchase or a found order marks the user as VIP and shows a success dialog, and dismissing that
 * dialog closes the screen.
 */
package com.ixtafen.tj.line3d.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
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

class ShopActivity : AppActivity() {
    /**
     * Built on first use. The destroy call in onDestroy also builds it if it was never shown.
     */
    private val subSuccessDialog: SubSuccessDialog by lazy {
        SubSuccessDialog(this)
    }

    private val tipDialog: TipDialog by lazy { TipDialog(this) }

    /**
     * A single instance is kept so the same object reaches both addListener and removeListener.
     */
    private val billingListener = OnMyGoogleBillingListener()

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isInitSDK = false
    }

    override fun onLoadData() {
    }

    override fun onInitView() {
        setContentView(R.layout.subs_activity_layout)
        FontManager.changeFonts(findViewById<LinearLayoutCompat>(R.id.llBuy1), AppConstantUtil.typeface)
        FontManager.changeFonts(findViewById<LinearLayoutCompat>(R.id.llBuy2), AppConstantUtil.typeface)
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finish()
            overridePendingTransition(
                R.anim.app_no_activity_transfer_anim_in,
                R.anim.app_activity_alpha_exit_anim
            )
        }
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivBack), false)
        IxtafenBilling.addListener(billingListener)
        IxtafenBilling.queryProduct("subs")

        // View names run opposite to SKU indexes: tvBuy1 buys subsSKUS[2], tvBuy2 buys
        // subsSKUS[1], and llBuy1 buys subsSKUS[0]. These match the year, month and week events in
        // onPurchases.
        findViewById<LinearLayoutCompat>(R.id.tvBuy1).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            IxtafenBilling.purchase(this@ShopActivity, IndexActivity.subsSKUS[2])
        }

        findViewById<LinearLayoutCompat>(R.id.tvBuy2).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            IxtafenBilling.purchase(this@ShopActivity, IndexActivity.subsSKUS[1])
        }

        findViewById<LinearLayoutCompat>(R.id.llBuy1).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            IxtafenBilling.purchase(this@ShopActivity, IndexActivity.subsSKUS[0])
        }
        // Shows "--" as the price until onQueryProduct fills in the first price.
        findViewById<TextView>(R.id.tvTip).text = getString(R.string.auto_subs_try_tip, 3, "--")
        findViewById<TextView>(R.id.tvRestore).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // One or more orders restore VIP and send the "tj_update_subs" broadcast. An empty
            // list and a failed query each show their own tip. A fresh purchase does not send this
            // broadcast.
            IxtafenBilling.queryOrderAsync("subs") { result, orderList ->
                if (result.isSuccess) {
                    if (orderList.isNotEmpty()) { // 已订阅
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
        // The three prices are fixed strings in placeholder order. LinkMovementMethod makes the
        // links in the HTML text respond to taps.
        val htmlText = String.format(Locale.getDefault(), getString(R.string.shop_try_buy_tip), "US$5.99", "US$8.99", "US$49.99")
        findViewById<TextView>(R.id.tvHtml).text = Html.fromHtml(htmlText)
        findViewById<TextView>(R.id.tvHtml).movementMethod = LinkMovementMethod.getInstance()
    }

    private inner class OnMyGoogleBillingListener : BillingEasyListener {
        override fun onQueryProduct(
            result: BillingEasyResult,
            productInfoList: MutableList<ProductInfo>
        ) {
            // The shown prices come from the fixed priceList, and the query only decides which
            // slots are filled. The inner loop repeats for every subs product found. Slots are
            // reversed: subsSKUS[0] fills tvPrice3 and the tip, while subsSKUS[2] fills tvPrice1.
            if (result.isSuccess) {
                for (productInfo in productInfoList) {
                    if (productInfo.type == "subs") {// 订阅
                        val priceList = arrayListOf("US$5.99", "US$8.99", "US$49.99")
                        for (productInfoSub in productInfoList) {
                            if (productInfoSub.code == IndexActivity.subsSKUS[0]) {
                                findViewById<TextView>(R.id.tvPrice3).text = priceList[0]

                                findViewById<TextView>(R.id.tvTip).text = getString(
                                    R.string.auto_subs_try_tip, 3, priceList[0]
                                )
                            } else if (productInfoSub.code == IndexActivity.subsSKUS[1]) {
                                findViewById<TextView>(R.id.tvPrice2).text = priceList[1]
                            } else if (productInfoSub.code == IndexActivity.subsSKUS[2]) {
                                findViewById<TextView>(R.id.tvPrice1).text = priceList[2]
                            }
                        }
                    }
                }
            }
        }

        override fun onPurchases(
            result: BillingEasyResult,
            purchaseInfoList: MutableList<PurchaseInfo>
        ) {
            // Each product in a successful purchase logs one event by SKU, then calls
            // purchaseSuccess. A code outside subsSKUS skips the event but still calls
            // purchaseSuccess.
            if (result.isSuccess) {
                for (purchaseInfo in purchaseInfoList) {
                    for (productInfo in purchaseInfo.productList) {
                        when (productInfo.code) {
                            IndexActivity.subsSKUS[0] -> {
                                AdjustUtil.trackEvent(AdjustUtil.Token.SHOP_SUBS_WEEK)
                            }
                            IndexActivity.subsSKUS[1] -> {
                                AdjustUtil.trackEvent(AdjustUtil.Token.SHOP_SUBS_MONTH)
                            }
                            IndexActivity.subsSKUS[2] -> {
                                AdjustUtil.trackEvent(AdjustUtil.Token.SHOP_SUBS_YEAR)
                            }
                        }
                        purchaseSuccess()
                    }
                }
            }
        }
    }

    /**
     * VIP is stored before the dialog opens, so it stays set even if the dialog is never
     * dismissed.
     */
    private fun purchaseSuccess() {
        AppConfigUtil.IS_VIP.value(true)
        subSuccessDialog.setOnDismissListener {
            finish()
        }
        subSuccessDialog.show()
    }

    /**
     * Sends the action with no extras to any receiver registered for it.
     */
    private fun sendSubsMessage() {
        val intent = Intent()
        intent.action = "tj_update_subs"
        sendBroadcast(intent)
    }

    /**
     * Uses the same fade exit as the back icon.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.app_no_activity_transfer_anim_in,
            R.anim.app_activity_alpha_exit_anim
        )
    }

    /**
     * The listener is removed before the base cleanup runs.
     */
    override fun onDestroy() {
        IxtafenBilling.removeListener(billingListener)
        super.onDestroy()
        subSuccessDialog.destroy()
    }
}
