/*
 * Builds the settings screen: a list of rows from SettingEnum, with a nested music-track list, and
 * routes taps to sharing, rating, legal pages, subscriptions, track choice and sound/vibration
 * switches. onLoadData fills infoList and musicInfoList from stored config, and the three listener
 * classes change that config and refresh the two adapters. A billing listener is registered in
 * onInitView and removed in onDestroy. Product, purchase and order-history replies from
 * IxtafenBilling set the remove-ad flag and drop row 0 of infoList, as does checkRemoveAd on every
 * resume.
 */
package com.ixtafen.tj.line3d.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.ixtafen.ad.card.IxtafenAdCard
import com.ixtafen.dialog.rate.IxtafenRateDialog
import com.ixtafen.lib.ad.manager.ActivityManager
import com.ixtafen.lib.billing.IxtafenBilling
import com.ixtafen.lib.billing.core.info.BillingEasyResult
import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo
import com.ixtafen.lib.billing.core.info.PurchaseInfo
import com.ixtafen.lib.billing.core.listener.BillingEasyListener
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.event.IxtafenEvent
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.order.poly360.utils.AdjustUtil
import com.ixtafen.sdkx.sdkX
import com.ixtafen.sharedx.SharedX
import com.ixtafen.tj.line3d.AppActivity
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.activity.IndexActivity.Companion.inappSKUS
import com.ixtafen.tj.line3d.activity.IndexActivity.Companion.toSubsActivity
import com.ixtafen.tj.line3d.adapter.MusicAdapter
import com.ixtafen.tj.line3d.adapter.SettingAdapter
import com.ixtafen.tj.line3d.dialog.NoVideoDialog
import com.ixtafen.tj.line3d.dialog.ShareAppDialog
import com.ixtafen.tj.line3d.dialog.SubSuccessDialog
import com.ixtafen.tj.line3d.model.enums.MusicEnum
import com.ixtafen.tj.line3d.model.enums.SettingEnum
import com.ixtafen.tj.line3d.model.list.SettingInfo
import com.ixtafen.tj.line3d.ui.SwitchView
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.ixtafen.tj.line3d.utils.MediaPlayerUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import com.ixtafen.tj.line3d.utils.SDKToolsNew
import com.ixtafen.tj.line3d.utils.UMengUtil
import com.safedk.android.utils.Logger
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.listener.OnTJHolderItemClickListener
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import kotlinx.android.synthetic.main.setting_activity_layout.*

class SettingActivity : AppActivity() {
    // Backs the settings list; onLoadData adds rows, while the billing callbacks and checkRemoveAd
    // may later remove the row at index 0.
    private val infoList = mutableListOf<SettingInfo>()
    private val adapter = SettingAdapter(infoList)
    // Holds every MusicEnum constant, shown through adapterMusic inside the settings row of type
    // TYPE_LIST.
    private val musicInfoList = mutableListOf<MusicEnum>()
    private val adapterMusic = MusicAdapter(musicInfoList)
    // Both dialogs are lazy, so they are built on first use; onDestroy calls destroy on each,
    // which reads the lazy property and builds a dialog that was never shown.
    private val subSuccessDialog by lazy {
        SubSuccessDialog(this)
    }
    private val noVideoDialog by lazy {
        NoVideoDialog(this)
    }
    // Kept as one instance so the same object that addListener registers can be passed to
    // removeListener in onDestroy.
    private val mBillingListener = OnMyGoogleBillingListener()
    // Stores a per-track unlock flag keyed by the enum constant's name; written after a successful
    // video in OnMusicItemClickListener and read back in onLoadData.
    val musicPaperUtil = PaperUtil("setting_music")


    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isShowInADResume = false
    }

    override fun onInitView() {
        setContentView(R.layout.setting_activity_layout)
        recyclerView.toListView()
        recyclerView.adapter = adapter
        recyclerView.setSpanSizeConfig(infoList)
        adapter.onItemClickListener = OnItemClickListener()
        adapterMusic.onItemClickListener = OnMusicItemClickListener()

        // Only views inside rows of type TYPE_TITLE_SWITCH and TYPE_REMOVE_AD report to
        // OnMyTJHolderItemClickListener; a tap on a whole row goes to OnItemClickListener instead.
        adapter.setOnTJHolderItemClickListener(OnMyTJHolderItemClickListener(), SettingInfo.TYPE_TITLE_SWITCH, SettingInfo.TYPE_REMOVE_AD)
        Tools.setOnclickBackground(ivBack, false)
        // Uses the same exit animation as onBackPressed, so both ways out of the screen slide
        // alike.
        ivBack.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.app_activity_tran_left_in_anim, R.anim.app_activity_tran_left_exit_anim)
        }

        // Replies arrive through mBillingListener: onQueryProduct puts the price on row 0, and
        // onQueryOrderHistory may mark ads as removed.
        IxtafenBilling.queryProduct("inapp-non-consumable")
        IxtafenBilling.queryProduct("inapp-non-consumable")

        IxtafenBilling.queryOrderHistory("inapp-non-consumable")


        IxtafenBilling.addListener(mBillingListener)
    }

    override fun onLoadData() {
        // Clearing first keeps a repeated load from listing each track twice.
        musicInfoList.clear()
        MusicEnum.values().forEach {
            // isBuy is set on the enum constant itself, so every holder of that MusicEnum sees the
            // same flag for the life of the process.
            val buy = musicPaperUtil.getBoolean(it.name)
            it.isBuy = buy
            musicInfoList.add(it)
        }

        SettingEnum.values().forEach {
            val info = SettingInfo()
            info.settingEnum = it
            info.iconResId = it.iconResId
            info.titleResId = it.titleResId
            info.type = it.type
            // Every row takes one span; setSpanSizeConfig(infoList) in onInitView reads this
            // value.
            info.spanSize = 1
            // Only Music, Sound and Vibration take their switch state from stored config; every
            // other row starts unselected.
            info.isSelect = when (it) {
                SettingEnum.Music -> AppConfigUtil.SETTING_MUSIC_SWITCH.value()
                SettingEnum.Sound -> AppConfigUtil.SETTING_SOUND_SWITCH.value()
                SettingEnum.Vibration -> AppConfigUtil.SETTING_SHOCK_SWITCH.value()
                else -> {
                    false
                }
            }
            // The list-type row carries the music adapter, so the track picker is drawn inside the
            // settings list.
            if (info.type == SettingInfo.TYPE_LIST) {
                info.adapter = adapterMusic
            }
            // A row of type 4 is left out once ads are removed or the user is VIP; all other
            // constants become rows in enum order. checkHistory and checkRemoveAd look for a
            // type-4 row only at index 0.
            if (info.type == 4 && (AppConfigUtil.isRemoveAd() || AppConfigUtil.isVip())) {
//                do nothing
            } else {
                infoList.add(info)
            }
        }
        adapter.notifyDataSetChanged()
    }

    // Dispatches a tap on a whole settings row by its SettingEnum; constants not listed fall to an
    // empty branch.
    inner class OnItemClickListener : BaseRecyclerAdapter.OnItemClickListener<SettingAdapter.Holder, SettingInfo> {
        override fun onItemClick(holder: SettingAdapter.Holder, info: SettingInfo, position: Int) {

            // Returns early while Tools.cantOnclik() is true; the share dialog's continue button
            // runs the same check.
            if (Tools.cantOnclik()) {
                return
            }
            when (info.settingEnum) {
                SettingEnum.ABOUT -> {
                    startActivity(AboutActivity::class.java)
                }
                SettingEnum.MoreGame -> {
                    IxtafenAdCard.show(context)
                }
                SettingEnum.SHARE -> {
                    // An anonymous ShareAppDialog whose continue button copies the bundled share
                    // image to a file and then opens a share intent for it.
                    object : ShareAppDialog(this@SettingActivity) {
                        override fun onBtContinueClick(view: View) {
                            if (Tools.cantOnclik()) {
                                return
                            }
                            val activity = this@SettingActivity
                            // The asset copy runs on an IO thread, and the toast, clipboard write
                            // and startActivity are posted back through activity.handler. If the
                            // asset stream is null, nothing further happens and the dialog stays
                            // open.
                            RxJavaUtil.runOnIOThread {
                                val path = AppConstantUtil.getShareImagePath() + "share.png"

                                val inputStream = Tools.getAssetsInputSteam("appshare_img.png")
                                if (inputStream != null) {
                                    FileUtil.copyFile(inputStream, path)
                                    activity.handler.post {
                                        Tools.showToast(getString(R.string.share_activity_copy_success))
                                        val tag = getString(R.string.copy_tag)
                                        val clip = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                        // The clipboard receives the copy_tag string before the
                                        // share intent is built for the copied file, using the
                                        // authorities string resource and an image MIME type.
                                        clip.setPrimaryClip(ClipData.newPlainText("text", tag))

                                        val intent = SharedX.createShareIntent(context, path, getString(R.string.authorities), "image/*")
                                        startActivity(intent)
                                    }
                                }
                            }
                        }

                        override fun onBtCloseClick(view: View) {
                            dismiss()
                        }
                    }.show()
                }
                SettingEnum.Feedback -> {
                    IxtafenSdk.showFeedbackDialog(this@SettingActivity)
                }
                SettingEnum.Rate -> {
                    // The popup event is logged before the dialog shows; onRate later logs the
                    // chosen star count as a string under "flags", e.g. 4 becomes "4".
                    IxtafenEvent.event("popup_window", mapOf("popup_id" to "rate"))
                    IxtafenRateDialog.Builder()
                        .build(this@SettingActivity, IxtafenCore.getIxtafenAppId(), true)
                        .setListener(object : IxtafenRateDialog.OnRateDialogListener {
                            override fun onRate(star: Int) {
                                IxtafenEvent.event("button_click", mapOf("button_id" to "rate", "flags" to ("" + star)))
                            }
                        })
                        .show()
                }
                SettingEnum.Tutorial -> {
                    startActivity(TutorialActivity::class.java)
                }
                SettingEnum.Terms -> {
                    sdkX.showTerms(this@SettingActivity)
                }
                SettingEnum.Private -> {
                    sdkX.showPrivatePolicy(this@SettingActivity)
                }
                // A VIP user sees the success dialog; anyone else is sent to the subscription
                // screen.
                SettingEnum.SUB -> {
                    if (AppConfigUtil.isVip()) {
                        subSuccessDialog.show()
                    } else {
                        IndexActivity.toSubsActivity(this@SettingActivity)
                    }
                }
                else -> {
                }
            }

        }

    }

    // Opens the store details page for pkg, limited to the store app's package. NEW_TASK lets it
    // start from any Context. It returns true when startContextActivity does not throw, otherwise
    // it logs the exception and returns false.
    fun rate(context: Context, pkg: String): Boolean {
        return try {
            startContextActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).apply {
                `package` = "com.android.vending"
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            true
        } catch (e: Exception) {
            LogUtil.exception(e)
            false
        }

    }

    // A track plays at once when the user is VIP, its lockType is 0 or it is already bought.
    // Otherwise lockType 1 asks for a rewarded video, lockType 2 opens the subscription screen,
    // and any other value does nothing.
    inner class OnMusicItemClickListener : BaseRecyclerAdapter.OnItemClickListener<MusicAdapter.Holder, MusicEnum> {
        override fun onItemClick(holder: MusicAdapter.Holder, info: MusicEnum, position: Int) {
            // Writing true == value() makes a null result count as not VIP.
            val isVip = true == AppConfigUtil.IS_VIP.value()
            if (!isVip && info.lockType != 0 && !info.isBuy) {
                when (info.lockType) {
                    1 -> {
                        // When showVideo returns false, noVideoDialog is shown. On a successful
                        // video the unlock is tracked and saved, and the list change is posted
                        // through handler before the track is chosen.
                        if (!SDKToolsNew.showVideo { isSuccess ->
                                if (isSuccess) {
                                    AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ALL)
                                    AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_UNLOCK_MUSIC)
                                    musicPaperUtil.write(info.name, true)
                                    handler.post {
                                        info.isBuy = true
                                        chooseMusic(info, position)
                                    }
                                }
                            }) {
                            noVideoDialog.show()
                        }
                    }
                    2 -> {
                        toSubsActivity(getActivity())
                    }
                }
            } else {
                chooseMusic(info, position)
            }

        }

        /**
         * Switches music on, stores the track's resource id and starts playback, then marks the
         * Music row selected so its switch matches the new state.
         */
        fun chooseMusic(info: MusicEnum, position: Int) {
            UMengUtil.onEvent(this@SettingActivity, "setting_music_id", mapOf("id" to info.musicResId.toString(), "position" to position.toString()))
            AppConfigUtil.SETTING_MUSIC_SWITCH.value(true)
            AppConfigUtil.SETTING_MUSIC_ID.value(info.musicResId)
            // The player is created and started on an IO thread, off the caller's thread.
            RxJavaUtil.runOnIOThread {
                MediaPlayerUtil.create(BaseApplication.getContext(), info.musicResId).play()
            }
            adapterMusic.notifyDataSetChanged()
            // The Music row is found by its enum rather than a fixed index, because row removals
            // shift positions.
            val musicRow = infoList.indexOfFirst { it.settingEnum == SettingEnum.Music }
            infoList[musicRow].isSelect = true
            adapter.notifyItemChanged(musicRow)
        }
    }

    inner class OnMyTJHolderItemClickListener : OnTJHolderItemClickListener<SettingInfo> {
        override fun onClick(view: View, info: SettingInfo, position: Int) {
            // For a switch row, isSelect is first copied from the SwitchView, and then the
            // matching config value is saved; a close event is tracked only when the switch turns
            // off.
            when (info.type) {
                SettingInfo.TYPE_TITLE_SWITCH -> {
                    if (view is SwitchView) {
                        info.isSelect = view.isChecked
                        when (info.settingEnum) {
                            SettingEnum.Music -> {
                                AppConfigUtil.SETTING_MUSIC_SWITCH.value(view.isChecked)
                                if (!view.isChecked) {
                                    AdjustUtil.trackEvent(AdjustUtil.Token.SETTING_MUSIC_CLOSE)
                                    // Turning music off destroys the player; turning it on replays
                                    // the stored SETTING_MUSIC_ID. Either way the track list is
                                    // refreshed.
                                    RxJavaUtil.runOnIOThread {
                                        MediaPlayerUtil.create(BaseApplication.getContext()).destroy()
                                    }
                                    adapterMusic.notifyDataSetChanged()
                                } else {
                                    RxJavaUtil.runOnIOThread {
                                        MediaPlayerUtil.create(BaseApplication.getContext(), AppConfigUtil.SETTING_MUSIC_ID.value<Int>()).play()
                                    }
                                    adapterMusic.notifyDataSetChanged()
                                }
                            }
                            SettingEnum.Sound -> {
                                AppConfigUtil.SETTING_SOUND_SWITCH.value(view.isChecked)
                                if (!view.isChecked) {
                                    AdjustUtil.trackEvent(AdjustUtil.Token.SETTING_SOUND_CLOSE)
                                }
                            }
                            SettingEnum.Vibration -> {
                                AppConfigUtil.SETTING_SHOCK_SWITCH.value(view.isChecked)
                                if (!view.isChecked) {
                                    AdjustUtil.trackEvent(AdjustUtil.Token.SETTING_VIBRATION_CLOSE)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                SettingInfo.TYPE_REMOVE_AD -> {
                    // Buys the first in-app SKU; the outcome comes back through onPurchases.
                    IxtafenBilling.purchase(getActivity(), inappSKUS[0])
                }
            }
        }
    }


    // Connection success runs checkRemoveAd, and product results show the price. Matching
    // purchases or orders set IS_REMOVE_AD and drop row 0. The disconnect, delayed-purchase,
    // acknowledge and consume overrides only forward to super.
    private inner class OnMyGoogleBillingListener : BillingEasyListener {


        override fun onConnection(result: BillingEasyResult) {
            super.onConnection(result)

            if (result.isSuccess) {
                checkRemoveAd()
            }
        }

        override fun onDisconnected() {
            super.onDisconnected()
        }

        override fun onQueryProduct(result: BillingEasyResult, productInfoList: MutableList<ProductInfo>) {
            if (result.isSuccess) {
                productInfoList.forEach { product ->
                    if (product.code == inappSKUS[0]) {
                        // The price is held by the adapter, and only row 0 is redrawn to show it.
                        adapter.price = product.price
                        adapter.notifyItemChanged(0)
                    }
                }
            }
        }

        override fun onPurchases(result: BillingEasyResult, purchaseInfoList: MutableList<PurchaseInfo>) {
            // Ignored unless the call succeeded and ActivityManager reports this activity as the
            // current one.
            if (result.isSuccess && ActivityManager.getNowActivity() == this@SettingActivity) {
                purchaseInfoList.forEach { purchaseInfo ->
                    purchaseInfo.productList.forEach { product ->
                        if (product.code == inappSKUS[0]) {
                            AppConfigUtil.IS_REMOVE_AD.value(true)
                            // Each product matching inappSKUS[0] sets the flag, removes row 0 and
                            // tracks SHOP_READ.
                            infoList.removeAt(0)
                            adapter.notifyItemRemoved(0)
                            AdjustUtil.trackEvent(AdjustUtil.Token.SHOP_READ)
                        }
                    }
                }
            }
        }

        override fun onDelayedPurchase(purchaseInfo: PurchaseInfo?) {
            super.onDelayedPurchase(purchaseInfo)
        }

        /**
         * Both order queries lead to checkHistory when any product matches inappSKUS[0], under the
         * same success and current-activity checks as onPurchases.
         */
        override fun onQueryOrder(result: BillingEasyResult, type: String?, purchaseInfoList: MutableList<PurchaseInfo>) {
            if (result.isSuccess && ActivityManager.getNowActivity() == this@SettingActivity) {
                purchaseInfoList.forEach { purchaseInfo ->
                    purchaseInfo.productList.forEach { product ->
                        if (product.code == inappSKUS[0]) {
                            checkHistory()
                        }
                    }
                }
            }
        }

        override fun onQueryOrderHistory(result: BillingEasyResult, type: String?, purchaseInfoList: MutableList<PurchaseHistoryInfo>) {

            if (result.isSuccess && ActivityManager.getNowActivity() == this@SettingActivity) {
                purchaseInfoList.forEach { purchaseInfo ->
                    purchaseInfo.productList.forEach { product ->
                        if (product.code == inappSKUS[0]) {
                            checkHistory()
                        }
                    }
                }
            }
        }

        /**
         * Acts only while the remove-ad flag is unset, so later matches do nothing. With the flag
         * false, no VIP and a type-4 row 0, it sets the flag and removes that row; a second match
         * finds the flag true and stops. The VIP case is left to checkRemoveAd.
         */
        private fun checkHistory() {
            if (!AppConfigUtil.isRemoveAd()) {
                AppConfigUtil.IS_REMOVE_AD.value(true)
                if (!AppConfigUtil.isVip()) {
                    if (infoList[0].type == 4) {
                        infoList.removeAt(0)
                        adapter.notifyItemRemoved(0)
                    }
                }
            }
        }

        override fun onAcknowledge(result: BillingEasyResult?, productId: String?) {
            super.onAcknowledge(result, productId)
        }

        override fun onConsume(result: BillingEasyResult?, productId: String?) {
            super.onConsume(result, productId)
        }
    }


    // Runs on every resume and on billing connection. A VIP user loses the type-4 row at index 0;
    // the history query then lets checkHistory cover a past purchase.
    private fun checkRemoveAd() {
        if (AppConfigUtil.isVip() && infoList[0].type == 4) {
            infoList.removeAt(0)
            adapter.notifyItemRemoved(0)
        }

        IxtafenBilling.queryOrderHistory("inapp-non-consumable")

    }

    override fun onResume() {

        super.onResume()
        checkRemoveAd()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.app_activity_tran_left_in_anim, R.anim.app_activity_tran_left_exit_anim)
    }

    // The listener is removed before super.onDestroy, so later billing replies no longer touch
    // this activity's lists.
    override fun onDestroy() {
        IxtafenBilling.removeListener(mBillingListener)
        noVideoDialog.destroy()
        subSuccessDialog.destroy()
        super.onDestroy()
    }

    companion object {
        // Logs the call and skips a null intent before starting it
        @JvmStatic
        fun startContextActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

}
