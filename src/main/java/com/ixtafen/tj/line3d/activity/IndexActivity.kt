/*
 * Shows the home grid of levels and gates entry to each level behind energy, rewarded ads or a
 * subscription. onLoadData reads every level row from TbImageDAO on an IO thread and lists one
 * batch of LEVEL_MAX_NUM levels for each COM_NUM completions. For users without VIP or ad removal
 * it mixes native ad cells in, and it always ends the list with a lock footer. A tap goes through
 * OnItemClickListener, which enters the game, unlocks the level through a video or interstitial,
 * or opens the shop. Game results come back through onActivityResult and MyBroadcastReceiver,
 * which call update and then updateLevelLock on the shared infoList. MyOnGoogleBillingListener
 * writes the VIP and ad-removal flags into AppConfigUtil and reloads the list.
 */
package com.ixtafen.tj.line3d.activity

import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.ad.manager.ActivityManager
import com.ixtafen.lib.billing.IxtafenBilling
import com.ixtafen.lib.billing.core.info.BillingEasyResult
import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.info.PurchaseInfo
import com.ixtafen.lib.billing.core.listener.BillingEasyListener
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.order.poly360.utils.AdjustUtil
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.sdkX
import com.ixtafen.tj.line3d.AppActivity
import com.ixtafen.tj.line3d.MyApplication
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.adapter.IndexAdapter
import com.ixtafen.tj.line3d.adapter.IndexAdapter.Holder
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.database.TbImageObj
import com.ixtafen.tj.line3d.dialog.FollowDialog
import com.ixtafen.tj.line3d.dialog.LevelDialog
import com.ixtafen.tj.line3d.dialog.NoVideoDialog
import com.ixtafen.tj.line3d.dialog.ShareAppDialog
import com.ixtafen.tj.line3d.dialog.StrengthAddAnimDialog
import com.ixtafen.tj.line3d.dialog.StrengthDialog
import com.ixtafen.tj.line3d.dialog.SubSuccessDialog
import com.ixtafen.tj.line3d.model.list.IndexInfo
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.ixtafen.tj.line3d.utils.EYEListAdUtil
import com.ixtafen.tj.line3d.utils.InAppDialogUtil
import com.ixtafen.tj.line3d.utils.SDKTools
import com.ixtafen.tj.line3d.utils.SDKToolsNew
import com.ixtafen.tj.line3d.utils.ShareUtil
import com.ixtafen.tj.line3d.utils.SoundPoolUtil
import com.tjbaobao.framework.base.BaseActivity
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.tjbaobao.framework.listener.TJAnimatorListener
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import kotlinx.android.synthetic.main.index_activity_layout.*

class IndexActivity : AppActivity() {
    // REQUEST_CODE_UPDATE tags GameActivity launches so that onActivityResult knows which results
    // to handle. The SKU arrays are registered with billing in onInitView. hasSubHistory is set in
    // onQueryOrder and read by the subscription-trial dialog callbacks.
    companion object {
        private const val REQUEST_CODE_UPDATE = 1001
        val inappSKUS = arrayOf("noads")
        val subsSKUS = arrayOf("weekly", "monthly", "yearly")
        private var hasSubHistory = false

        /**
         * Opens ShopActivity with a fade-in transition. clickVip and the strength dialog's
         * subscribe button both use it.
         */
        fun toSubsActivity(activity: BaseActivity) {
            activity.startActivity(ShopActivity::class.java)
            activity.overridePendingTransition(
                R.anim.app_activity_alpha_in_anim,
                R.anim.app_no_activity_transfer_anim_out
            )
        }
    }


    // Created in onInitView. It hands out native ads by level index and can ask for a reload
    // through onReLoad.
    private lateinit var adUtil: EYEListAdUtil
    private lateinit var inAppDialogUtil: InAppDialogUtil
    // This one list backs infoAdapter. onUIThread replaces its contents wholesale, while update
    // and the level-lock footer removal edit it in place, so indices here are adapter positions.
    private val infoList = ArrayList<IndexInfo>()
    val infoAdapter = IndexAdapter(infoList)
    private val spanCount = if (Tools.isPad()) 2 else 2
    // Set when adUtil triggers a reload. onUIThread then refreshes at once instead of through the
    // delayed message 101.
    private var isLoadAd = false
    // True from the start of the IO load until onUIThread runs. While it is set, onReLoad refuses
    // to start another load.
    private var isLoad = false
    // Set just before the unlock animation's reload. It makes that reload skip the scroll back to
    // the saved level.
    private var isUpdateLevelLock = false
    // Counts consecutive clicks with no video or interstitial available. showVideo uses it to
    // unlock after the third miss while online.
    private var noAdNum = 0
    // Set in onConnection. onResume re-queries subscriptions only after billing has connected.
    private var isSetupSuccess = false
    // Blocks a second launch into GameActivity while the level dialog or animation is pending.
    // onResume clears it and restores the faded layout.
    var isToGame = false
    private val levelDialog by lazy { LevelDialog(this) }
    private val noVideoDialog by lazy { NoVideoDialog(this) }
    private val strengthDialog by lazy { StrengthDialog(this) }
    private val soundPoolUtil by lazy { SoundPoolUtil(this) }
    private val followDialog by lazy { FollowDialog(this) }
    private val subSuccessDialog by lazy { SubSuccessDialog(this) }
    private var lastHolderView: View? = null

    // Completions needed for each unlock step. levelsToUnlock is derived from it.
    private val COM_NUM = 14
    // Levels shown per unlocked batch. With 15 completions, 15 / 14 + 1 = 2 batches, so up to 36
    // levels are listed.
    private val LEVEL_MAX_NUM = 18
    private var isFirstStart = true
    // Records the adapter position of the cell that triggered the last interstitial.
    private var lastInterstitialPosition = -1

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isOnclickTwoExit()
        setOnclickTwoExitTip(getString(R.string.app_click_exit_tip))
        // The receiver registered here is unregistered in onDestroy.
        registerReceiver()
        MyApplication.isRunActivity = true
    }

    override fun onInitView() {
        setContentView(R.layout.index_activity_layout)
        recyclerView.toGridView(spanCount)
        recyclerView.setAdapter(infoAdapter)
        // The recycler is given the same list whose items carry spanSize: 1 for level and ad
        // cells, 2 for the footer.
        recyclerView.setSpanSizeConfig(infoList)
        recyclerView.addItemDecoration(ItemDecoration())
        infoAdapter.setOnItemClickListener(OnItemClickListener())
        strengthDialog.setOnTJDialogListener(OnMyTJDialogListener())
        ivSetting.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            startActivity(SettingActivity::class.java)
            overridePendingTransition(
                R.anim.app_activity_tran_right_in_anim,
                R.anim.app_activity_tran_right_exit_anim
            )
        }
        tvEnergy.setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // VIP users have unlimited energy, so tapping the counter opens nothing for them.
            if (!AppConfigUtil.isVip()) strengthDialog.show()
        }
        Tools.setOnclickBackground(ivSetting, false)
        Tools.setOnclickBackground(tvEnergy, false)
        // Products, auto-consume, auto-acknowledge and the listener are all configured before
        // IxtafenBilling.init. The connection result arrives in
        // MyOnGoogleBillingListener.onConnection.
        IxtafenBilling.addProductConfig("inapp-non-consumable", inappSKUS[0])
        IxtafenBilling.addProductConfig("subs", *subsSKUS)
        IxtafenBilling.setAutoConsume(true)
        IxtafenBilling.setAutoAcknowledge(true)
        IxtafenBilling.addListener(MyOnGoogleBillingListener())
        IxtafenBilling.init(this)
        adUtil = EYEListAdUtil.create(object : EYEListAdUtil.OnListener {
            // Returns true when no load is running, reloading only if ads are not removed, and
            // returns false while a load is in progress. The reload is posted so that onLoadData
            // starts from the handler's thread.
            override fun onReLoad(): Boolean {
                if (!isLoad) {
                    if (!AppConfigUtil.IS_REMOVE_AD.value<Boolean>()) {
                        isLoadAd = true
                        handler.post {
                            onLoadData()
                        }
                    }
                    return true
                }
                return false
            }
        })
        // Only on the first start: fade the grid in, run the launch and consent flow, and size the
        // header images.
        if (isFirstStart) {
            isFirstStart = false
            recyclerView.animate().alpha(1f).duration = 580
            sdkX.launchFlow(this) { _: LaunchAction, reqConsent: Boolean ->
                if (reqConsent) {
                    IxtafenSdk.agreePrivacy(this)
                    AppConfigUtil.POLICY_RESULT.value(true)
                    AppConfigUtil.IS_SHOW_POLICY.value(true)
                    AdjustUtil.trackEvent(AdjustUtil.Token.PRIVATE_POLICY)
                } else {
                    finish()
                }
            }
            // Heights keep fixed ratios to screen width. At 1080 px they are 602, 900 and 240; at
            // 720 px they are 401, 600 and 160, using integer division.
            val width = DeviceUtil.getScreenWidth()
            ivBgTop.layoutParams.height = width * 602 / 1080
            ivBgBottom.layoutParams.height = width * 900 / 1080
            ivTopBanner.layoutParams.height = width * 240 / 1080
        }
        // Used by the interstitial-close and rewarded-video paths. It receives prices from
        // onQueryProduct.
        inAppDialogUtil = InAppDialogUtil(activity)
    }

    // Builds the full cell list off the UI thread, then swaps it into infoList on the UI thread.
    // Levels are read again from the database each time, so completions and purchases saved
    // elsewhere show up.
    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<List<IndexInfo>>() {
            override fun onIOThreadBack(): List<IndexInfo> {
                adUtil.resetShow()
                isLoad = true
                val list = ArrayList<IndexInfo>()
                val dataList = TbImageDAO.getList()
                val complete = getComplete(dataList)
                // levelsToUnlock is how many more completions unlock the next batch. With 20 completed, 14 -
                // 20 % 14 = 8. At an exact multiple such as 28 it is 14, not 0.
                infoAdapter.levelsToUnlock = COM_NUM - complete % COM_NUM
                // num is the 1-based level number stored as each cell's position. i counts listed
                // levels and also serves as the native-ad index.
                var num = 0
                var i = 0
                for (imageObj in dataList) {
                    num++
                    // Native ads are mixed into the grid for non-paying users
                    if (!AppConfigUtil.isVip() && !AppConfigUtil.isRemoveAd()) {
                        // A null ad adds nothing. The cell type alternates on list.size in the
                        // same way as in toIndexInfo, so ads and levels share one parity scheme.
                        // An ad added at list index 3 gets TYPE_ITEM_2.
                        val nativeAd = adUtil.getNativeAd(i)
                        if (nativeAd != null) {
                            val info = IndexInfo()
                            info.isAd = true
                            info.spanSize = 1
                            info.adInfo = nativeAd
                            if (list.size % 2 == 0) {
                                info.type = IndexInfo.TYPE_ITEM_1
                            } else {
                                info.type = IndexInfo.TYPE_ITEM_2
                            }
                            info.indexPath = nativeAd.nativeAd.url
                            list.add(info)
                        }
                    }
                    // With 0 completions the limit is (0 + 1) * 18 = 18 levels; with 14 it is 36.
                    // The ad check runs before this test, so an ad cell can come right after the
                    // last listed level.
                    if (i >= ((complete / COM_NUM + 1) * LEVEL_MAX_NUM)) {
                        break
                    }
                    // list.size + 1 only picks the parity type here. The position set inside
                    // toIndexInfo is then overwritten with the level number.
                    val info = toIndexInfo(imageObj, list.size + 1)
                    info.position = num
                    list.add(info)
                    i++
                }
                // TYPE_LOCK_2 means every row was listed. TYPE_LOCK_1 means more levels remain to
                // unlock. An empty table gives i = 0 >= 0, so it gets TYPE_LOCK_2.
                if (i >= dataList.size) {
                    val info = IndexInfo()
                    info.type = IndexInfo.TYPE_LOCK_2
                    info.spanSize = 2
                    list.add(info)
                } else {
                    val info = IndexInfo()
                    info.type = IndexInfo.TYPE_LOCK_1
                    info.spanSize = 2
                    list.add(info)
                }
                return list
            }

            override fun onUIThread(t: List<IndexInfo>) {
                isLoad = false
                infoList.clear()
                infoList.addAll(t)
                if (isUpdateLevelLock) {
                    isUpdateLevelLock = false
                } else {
                    // The stored value is position - 1, so adding 1 recovers the level number, and
                    // the scroll targets that level's cell. If no cell matches, indexOfFirst gives
                    // -1.
                    val lastPosition = AppConfigUtil.LAST_SELECT_POSITION.value<Int>() + 1
                    recyclerView.scrollToPosition(t.indexOfFirst { it.position == lastPosition })
                }
                // A reload started by adUtil redraws at once and cancels any pending delayed
                // refresh. Otherwise the redraw waits 580 ms, the same length as the grid's first
                // fade-in.
                if (isLoadAd) {
                    handler.removeMessages(101)
                    infoAdapter.notifyDataSetChanged()
                } else {
                    val message = Message.obtain()
                    message.what = 101
                    handler.sendMessageDelayed(message, 580)
                }
            }
        })
        infoAdapter.notifyDataSetChanged()
    }

    // An odd position gives TYPE_ITEM_1 and an even one gives TYPE_ITEM_2, so position 1 is ITEM_1
    // and position 2 is ITEM_2. The other fields are copied straight from the database row.
    private fun toIndexInfo(imageObj: TbImageObj, position: Int): IndexInfo {
        val info = IndexInfo()
        if (position % 2 == 1) {
            info.type = IndexInfo.TYPE_ITEM_1
        } else {
            info.type = IndexInfo.TYPE_ITEM_2
        }
        info.spanSize = 1
        info.position = position
        info.isBuy = imageObj.isBuy
        info.code = imageObj.code
        info.resPath = imageObj.resPath
        info.indexPath = imageObj.imagePath
        info.lockType = imageObj.lockType
        info.isComplete = imageObj.isFinish
        info.playTime = imageObj.playTime
        return info
    }

    // Re-reads one level by code and sets isComplete on every cell with that code. The image path,
    // play time and a redraw apply only when the level is finished. num counts every cell, ads and
    // footer included, so it matches adapter positions.
    private fun update(code: String) {
        val imageObj = TbImageDAO.getDataByCode(code)
        if (imageObj != null) {
            var num = 0
            for (info in infoList) {
                if (info.code == code) {
                    info.isComplete = imageObj.isFinish
                    if (imageObj.isFinish) {
                        info.indexPath = imageObj.imagePath
                        info.playTime = imageObj.playTime
                        infoAdapter.notifyItemChanged(num)
                    }
                }
                num++
            }
        }
    }

    // Completed levels go straight to the level dialog without spending energy. Others need energy
    // unless the user is VIP, and they show the insert animation first. In both cases the dialog's
    // callback launches GameActivity for a result under REQUEST_CODE_UPDATE.
    internal fun toGameActivity(view: View, info: IndexInfo) {
        if (!isToGame) {
            // This stores a 0-based index derived from the level number. A later load scrolls to
            // the cell of that level, past any ad cells before it.
            AppConfigUtil.LAST_SELECT_POSITION.value(info.position - 1)
            if (info.isComplete) {
                isToGame = true
                conLayout.animate().alpha(0f).setListener(object : TJAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                    }
                })
                levelDialog.show(info.position) {
                    isToGame = true
                    GameActivity.toActivity(
                        activity,
                        REQUEST_CODE_UPDATE,
                        info.position,
                        info.code,
                        info.resPath,
                        info.isComplete
                    )
                }
            } else {
                // Zero or negative energy for a non-VIP user opens the energy dialog instead of
                // the level.
                if (!AppConfigUtil.isVip() && AppConfigUtil.STRENGTH_NUM.value<Int>() <= 0) {
                    strengthDialog.show()
                } else {
                    isToGame = true
                    playInsAnim(view) {
                        conLayout.animate().alpha(0f).setListener(object : TJAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator) {
                            }
                        })
                        levelDialog.show(info.position) {
                            isToGame = true
                            GameActivity.toActivity(
                                activity,
                                REQUEST_CODE_UPDATE,
                                info.position,
                                info.code,
                                info.resPath,
                                info.isComplete
                            )
                        }
                    }
                }
            }
        }
    }

    // Places ivInsAnim at 60% across and 50% down the tapped view, using window coordinates. It
    // then raises the image by 20% of the view height, fades it out, hides it, and only then runs
    // function. A 300x400 view at (100, 400) starts the image at (280, 600) and moves it up to
    // 520.
    private fun playInsAnim(view: View, function: () -> Unit) {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        ivInsAnim.translationX = location[0] + view.width * 0.6f
        ivInsAnim.translationY = location[1] + view.height * 0.5f
        ivInsAnim.alpha = 1f
        ivInsAnim.visibility = View.VISIBLE
        ivInsAnim.animate().translationY(ivInsAnim.translationY - view.height * 0.2f)
            .setListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    ivInsAnim.animate().alpha(0f).setListener(object : TJAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            ivInsAnim.visibility = View.GONE
                            function()
                        }
                    })
                }
            })
    }

    // The query result arrives in MyOnGoogleBillingListener.onQueryOrder.
    private fun utilSubHistory() {
        IxtafenBilling.queryOrderHistory("inapp-non-consumable")
    }


    private fun checkRemoveAd() {
        IxtafenBilling.queryOrderHistory("inapp-non-consumable")
    }

    // Any returned subscription turns VIP on, and none turns it off. The adapter and energy
    // counter are refreshed only when the stored flag actually changes. A failed query leaves VIP
    // as it is.
    private fun utilSub() {
        IxtafenBilling.queryOrderAsync("subs") { result, list ->
            if (result.isSuccess) {
                val len = list.size
                val isVip = AppConfigUtil.isVip()
                if (len > 0) {
                    if (!isVip) {
                        AppConfigUtil.IS_VIP.value(true)
                        infoAdapter.notifyDataSetChanged()
                        initEnergy()
                    }
                } else if (len == 0) {
                    if (isVip) {
                        AppConfigUtil.IS_VIP.value(false)
                        infoAdapter.notifyDataSetChanged()
                        initEnergy()
                    }
                }
            }
        }
    }

    // Called after VIP changes, after the energy dialog closes and on every resume, so the counter
    // follows the stored energy value.
    internal fun initEnergy() {
        if (AppConfigUtil.isVip()) {
            tvEnergy.setBackgroundResource(R.drawable.ic_strength_unlimited)
            tvEnergy.text = ""
        } else {
            tvEnergy.setBackgroundResource(R.drawable.ic_strength)
            tvEnergy.text = AppConfigUtil.STRENGTH_NUM.getValue<Int>().toString()
        }
    }

    // Shows the share dialog at most once: only while IS_SHARE_FIRST is set and after 8 or more
    // completed games. The flag is cleared right after show().
    private fun initShareApp() {
        val num = AppConfigUtil.GAME_COMPLETE_NUM.value<Int>()
        val isFirst = AppConfigUtil.IS_SHARE_FIRST.value<Boolean>()
        if (isFirst && num >= 8) {
                // isShowInADResume is cleared here and on the share path, and onResume sets it
                // back to true at its end.
                isShowInADResume = false
                object : ShareAppDialog(this@IndexActivity) {
                    override fun onBtContinueClick(view: View) {
                        if (Tools.cantOnclik()) return
                        // The bundled image is copied to a file on an IO thread. Then, on the
                        // handler, the code shows a toast, puts the tag text on the clipboard and
                        // shares the file. If the asset cannot be opened, none of this happens.
                        RxJavaUtil.runOnIOThread {
                            val filePath = AppConstantUtil.getShareImagePath() + "share.png"
                            val inputStream = Tools.getAssetsInputSteam("appshare_img.png")
                            if (inputStream != null) {
                                FileUtil.copyFile(inputStream, filePath)
                                handler.post {
                                    Tools.showToast(getString(R.string.share_activity_copy_success))
                                    val tag = getString(R.string.copy_tag)
                                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    val mClipData = ClipData.newPlainText("text", tag)
                                    clipboard.setPrimaryClip(mClipData)
                                    ShareUtil.shareFile(this@IndexActivity, null, filePath,
                                        Tools.getResString(R.string.share_tip),
                                        Tools.getResString(R.string.authorities))
                                    isShowInADResume = false
                                }
                            }
                        }
                        // The dialog closes at once and does not wait for the copy to finish.
                        dismiss()
                    }

                    override fun onBtCloseClick(view: View) {
                        dismiss()
                    }

                }.show()
                AppConfigUtil.IS_SHARE_FIRST.value(false)
        }
    }

    // Counts completions from infoList, which update has just changed, and refreshes the footer's
    // count of remaining levels. It then decides whether a new batch has opened.
    private fun updateLevelLock() {
        val complete = getComplete()
        infoAdapter.levelsToUnlock = COM_NUM - complete % COM_NUM
        infoAdapter.notifyItemChanged(infoList.size - 1)
        val newNum = complete / COM_NUM
        val oldNum = (infoList.size / (COM_NUM + 1))
        // The size minus one excludes the footer, but it still counts ad cells. When the new batch
        // limit exceeds it, the footer plays its unlock animation. Then the footer is removed and
        // the list reloads. isUpdateLevelLock stops that reload from jumping back to the saved
        // position. Only the type 2 footer has the animation: once every level is listed, none
        // is left to unlock.
        if (infoList.lastOrNull()?.type == IndexInfo.TYPE_LOCK_1 && (complete / COM_NUM + 1) * LEVEL_MAX_NUM > infoList.size - 1) {
            // For example, with 14 completions and 18 levels plus 2 ads listed, the limit 36
            // exceeds 20, so the footer animates. The adapter calls onPlayed when the animation
            // ends.
            isUpdateLevelLock = true
            infoAdapter.isLevelAnim = true
            infoAdapter.onLevelAnimListener = object : IndexAdapter.OnLevelAnimListener {
                override fun onPlayed() {
                    val position = infoList.size - 1
                    infoList.removeAt(position)
                    infoAdapter.notifyItemRemoved(position)
                    onLoadData()
                }
            }
            // Scrolls to the footer so that its unlock animation can be seen.
            recyclerView.scrollToPosition(infoList.size - 1)
        }
    }

    // Counts finished levels across every database row, listed or not. onLoadData uses it for the
    // batch limit.
    private fun getComplete(objList: List<TbImageObj>): Int {
        var num = 0
        for (imageObj in objList) {
            if (imageObj.isFinish) {
                num++
            }
        }
        return num
    }

    // Counts only cells currently in infoList, so levels beyond the listed batches are not
    // included.
    private fun getComplete(): Int {
        var num = 0
        for (info in infoList) {
            if (info.isComplete) {
                num++
            }
        }
        return num
    }

    private val broadcastReceiver = MyBroadcastReceiver()
    // Adds a top margin to the first two adapter positions, the first row of the two-column grid.
    // The margin is the top-banner height minus 13 dp; at a 1080 px width that is 240 px minus 13
    // dp.
    private inner class ItemDecoration : RecyclerView.ItemDecoration() {
        private val marginTop = getMarginTop()
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (recyclerView.getChildAdapterPosition(view) < 2) {
                outRect.top = marginTop
            }
        }

        private fun getMarginTop(): Int {
            val width = DeviceUtil.getScreenWidth()
            return width * 240 / 1080 - Tools.dpToPx(13)
        }


    }

    // The three actions are handled in MyBroadcastReceiver. RECEIVER_NOT_EXPORTED keeps other apps
    // from delivering these broadcasts.
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("tj_update_action")
        intentFilter.addAction("tj_update_all_action")
        intentFilter.addAction("tj_update_subs")
        registerReceiver(
            broadcastReceiver,
            intentFilter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    private fun unRegisterReceiver() {
        try {
            // unregisterReceiver throws if the receiver is not registered. The catch makes a
            // repeated or early call harmless.
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
        }

    }

    override fun onHandleMessage(msg: Message, what: Int, obj: Any?) {
        super.onHandleMessage(msg, what, obj)
        // Message 101 is the delayed full refresh that onUIThread schedules.
        if (what == 101) {
            infoAdapter.notifyDataSetChanged()
        }
    }

    // initRate and initShareApp run before super.onResume. After a return from the game, isToGame
    // is reset, the faded layout is shown again and the level dialog is closed.
    override fun onResume() {
        initRate()
        initShareApp()
        super.onResume()
        strengthDialog.strength()
        initEnergy()
        if (isToGame) {
            isToGame = false
            conLayout.animate().alpha(1f).setListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                }
            })
            levelDialog.dismiss()
        }
        isShowInADResume = true
        // Subscription state is re-checked on resume only once billing has connected.
        if (isSetupSuccess) {
            utilSub()
        }
        followDialog.onResume()
    }

    // After an interstitial closes, the subscription-trial dialog is offered. With a known order
    // history its first action opens the shop; its second action buys the first subscription SKU.
    override fun onInterstitialClose() {
        handler.post {
            inAppDialogUtil.showSubTryDialog({
                if (hasSubHistory) {
                    activity.startActivity(ShopActivity::class.java)
                    return@showSubTryDialog true
                }
                return@showSubTryDialog false
            }, {
                IxtafenBilling.purchase(activity, subsSKUS[0])
            }) {
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }


    // Handles only results from GameActivity launches. The result must carry a "code" extra, or
    // the !! throws; after that the level is refreshed and the unlock check runs.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UPDATE && data != null) {
            val code = data.getStringExtra("code")
            update(code!!)
            updateLevelLock()
        }
    }

    // Reading the lazy dialogs here creates any that were never shown before they are destroyed.
    override fun onDestroy() {
        super.onDestroy()
        adUtil.destroy()
        unRegisterReceiver()
        levelDialog.destroy()
        noVideoDialog.destroy()
        strengthDialog.destroy()
        soundPoolUtil.release()
        followDialog.destroy()
        inAppDialogUtil.destroy()
        subSuccessDialog.destroy()
    }

    private fun initRate() {
    }


    // Routes taps on level and ad cells. Footer cells fall through without any action.
    inner class OnItemClickListener : BaseRecyclerAdapter.OnItemClickListener<Holder, IndexInfo> {
        /**
         * adUtil.click may return a replacement ad, which is written into the same cell and
         * redrawn. The click is tracked either way.
         */
        private fun clickAd(info: IndexInfo, position: Int) {
            val adInfo =
                adUtil.click(this@IndexActivity, info.adInfo)
            if (adInfo != null) {
                info.adInfo = adInfo
                info.indexPath = adInfo.nativeAd.url
                infoAdapter.notifyItemChanged(position)
            }
            AdjustUtil.trackEvent(AdjustUtil.Token.AD_CLICK)
            isShowInADResume = false
        }

        /**
         * The energy check comes first. If the follow dialog is shown, its reward unlocks the
         * level and enters the game at once, while choosing video falls back to the rewarded-video
         * path.
         */
        private fun clickVideo(holder: Holder, info: IndexInfo, position: Int) {
            if (!AppConfigUtil.isVip() && AppConfigUtil.STRENGTH_NUM.value<Int>() <= 0) {
                strengthDialog.show()
            } else {
                if (followDialog.showFollow()) {
                    followDialog.onListener = object : FollowDialog.OnListener {
                        override fun onRewarded(tag: String) {
                            info.isBuy = true
                            infoAdapter.notifyItemChanged(position)
                            TbImageDAO.changeBuy(info.code)
                            this@IndexActivity.toGameActivity(holder.ivBg, info)
                        }

                        override fun onVideo() {
                            showVideo(info, holder, position)
                        }

                    }
                } else {
                    showVideo(info, holder, position)
                }
            }
        }

        /**
         * On success it bumps SHOW_VIDEO_NUM and marks the level bought, both in memory and in the
         * database. It enters the game only when the callback passes true. A false return from the
         * inner showVideo shows the no-video dialog.
         */
        private fun showVideo(info: IndexInfo, holder: Holder, position: Int) {
            val isShow = showVideo(holder, position) {
                val showVideoNum = AppConfigUtil.SHOW_VIDEO_NUM.value<Int>()
                AppConfigUtil.SHOW_VIDEO_NUM.value(showVideoNum + 1)
                handler.post {
                    info.isBuy = true
                    infoAdapter.notifyItemChanged(position)
                    TbImageDAO.changeBuy(info.code)
                    if (it) {
                        toGameActivity(holder.ivBg, info)
                    }
                }
            }
            if (!isShow) {
                noVideoDialog.show()
            }
        }

        private fun clickVip(holder: Holder, info: IndexInfo) {
            val isVip = AppConfigUtil.IS_VIP.getValue<Boolean>()
            if (isVip) {
                toGameActivity(holder.ivBg, info)
            } else {
                toSubsActivity(activity)
            }
        }

        /**
         * There are three paths: a rewarded video if one is ready, otherwise an interstitial,
         * otherwise the miss counter. A true return means an ad was shown or the level was
         * unlocked anyway. function(false) unlocks the level without opening it.
         */
        private fun showVideo(holder: Holder, position: Int, function: (Boolean) -> Unit): Boolean {
            if (SDKTools.hasVideo()) {
                IxtafenAd.showVideo(this@IndexActivity, null as String?) { adInfo, isViewCompletion ->
                    if (isViewCompletion) {
                        AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ALL)
                        AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_UNLOCK_LEVEL)
                        handler.post {
                            // With ads removed, a completed video also offers the
                            // subscription-trial dialog. Going to the shop or buying unlocks
                            // without entering the game, and dismissing enters the game. If the
                            // dialog is not shown, the level is unlocked and entered directly.
                            if (AppConfigUtil.isRemoveAd()) {
                                val isShow = inAppDialogUtil.showSubTryDialog({
                                    if (hasSubHistory) {
                                        activity.startActivity(ShopActivity::class.java)
                                        function(false)
                                        return@showSubTryDialog true
                                    }
                                    return@showSubTryDialog false
                                }, {
                                    IxtafenBilling.purchase(activity, subsSKUS.first())
                                    function(false)
                                }) {
                                    function(true)
                                }
                                if (!isShow) {
                                    function(true)
                                }
                            } else {
                                function(true)
                            }
                        }
                    }
                }
                return true
            } else {
                if (IxtafenAd.hasInterstitial(this@IndexActivity)) {
                    lastInterstitialPosition = position
                    lastHolderView = holder.ivBg
                    IxtafenAd.showInterstitial(this@IndexActivity,
                        SceneInfo.Builder().setMustBe(true).build()) {
                        AdjustUtil.trackEvent(AdjustUtil.Token.INSERT_AD_LEVEL)
                        function(true)
                    }
                    noAdNum = 0
                    return true
                }
                // Online, the first and second misses show the no-video dialog and return false,
                // and the third resets the count and unlocks. Offline, the count is reset on every
                // miss, so only the dialog appears.
                noAdNum++
                if (!isNetworkConnected(activity)) {
                    noAdNum = 0
                }
                // After repeated misses with a working network, unlock anyway
                return if (noAdNum < 3) {
                    noVideoDialog.show()
                    false
                } else {
                    noAdNum = 0
                    function(true)
                    true
                }
            }
        }

        /**
         * Returns false when there is no active network.
         */
        private fun isNetworkConnected(context: Context): Boolean {
            val mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected
            }
            return false
        }


        /**
         * A level opens directly for VIP users, or when it is completed, bought or has lockType 0.
         * lockType 1 needs a video and lockType 2 needs VIP; any other value does nothing.
         */
        override fun onItemClick(holder: Holder, info: IndexInfo, position: Int) {
            if (Tools.cantOnclik()) return
            if (info.type == IndexInfo.TYPE_ITEM_1 || info.type == IndexInfo.TYPE_ITEM_2) {
                if (AppConfigUtil.SETTING_SOUND_SWITCH.value()) {
                    soundPoolUtil.load(R.raw.click)
                }
                if (info.isAd) {
                    clickAd(info, position)
                } else if (AppConfigUtil.isVip() || info.isComplete || info.isBuy || info.lockType == 0) {
                    toGameActivity(holder.ivBg, info)
                } else {
                    when (info.lockType) {
                        1 -> {
                            clickVideo(holder, info, position)
                        }
                        2 -> {
                            clickVip(holder, info)
                        }
                    }
                }
            }
        }

    }

    // Handles the energy dialog's buttons: close, subscribe, or watch a video for one more energy.
    // Every branch returns 1.
    inner class OnMyTJDialogListener : OnTJDialogListener {
        val animDialog = StrengthAddAnimDialog(activity)
        /**
         * A completed video adds one to STRENGTH_NUM before the UI is refreshed on the handler. If
         * no video is available, the no-video dialog is shown instead.
         */
        override fun onTJClick(view: View): Int {
            when (view.id) {
                R.id.fw_dialog_win_bt_close -> {
                    strengthDialog.dismiss()
                }
                R.id.llSub -> {
                    toSubsActivity(this@IndexActivity)
                }
                R.id.llVideo -> {
                    val showVideo = SDKToolsNew.showVideo { isVideo ->
                        if (isVideo) {
                            AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ALL)
                            AdjustUtil.trackEvent(AdjustUtil.Token.VIDEO_ENERGY)
                            val strengthNum = AppConfigUtil.STRENGTH_NUM.getValue<Int>()
                            AppConfigUtil.STRENGTH_NUM.value(strengthNum + 1)
                        }
                        // When the video closes, whatever its result, the strength dialog gives
                        // way; a reward shows the animation dialog for 1 s over the new count.
                        handler.post {
                            strengthDialog.dismiss()
                            if (isVideo) {
                                initEnergy()
                                animDialog.show()
                                animDialog.hideDialog()
                            }
                        }
                    }
                    if (!showVideo) {
                        noVideoDialog.show()
                    }
                }
            }
            return 1
        }

        /**
         * Refreshes the counter whenever the energy dialog closes, so any energy change shows up.
         */
        override fun onDismiss(dialog: DialogInterface, toWhere: Int) {
            initEnergy()
        }

    }

    private inner class MyOnGoogleBillingListener : BillingEasyListener {
        /**
         * A successful purchase sets VIP and shows the success dialog, but only while this
         * activity is in front. The list reloads whether or not the purchase succeeded.
         */
        override fun onPurchases(result: BillingEasyResult, purchaseInfoList: MutableList<PurchaseInfo>) {
            if (result.isSuccess) {
                if (ActivityManager.getNowActivity() == this@IndexActivity) {
                    purchaseSuccess()
                }
            }
            onLoadData()
        }

        override fun onQueryProduct(
            result: BillingEasyResult,
            productInfoList: MutableList<ProductInfo>
        ) {
            // Passes the prices of the ad-removal product and the first subscription SKU to the
            // dialog helper. Other products are ignored.
            if (result.isSuccess) {
                for (info in productInfoList) {
                    if (info.type == "inapp-non-consumable") {
                        if (info.code == inappSKUS[0]) {
                            inAppDialogUtil.setAdsPrice(info.price)
                        }
                    } else if (info.type == "subs") {
                        if (info.code == subsSKUS[0]) {
                            inAppDialogUtil.setSubsPrice(info.price)
                        }
                    }
                }
            }
        }

        /**
         * Once connected, billing is marked ready and order history and active subscriptions are
         * queried. The results come back through onQueryOrder and utilSub.
         */
        override fun onConnection(result: BillingEasyResult) {
            if (result.isSuccess) {
                isSetupSuccess = true
                utilSubHistory()
                utilSub()
                checkRemoveAd()
            }
        }

        override fun onQueryOrder(result: BillingEasyResult, type: String, purchaseInfoList: MutableList<PurchaseInfo>) {
            // Any successful query sets hasSubHistory. Finding the ad-removal product sets
            // IS_REMOVE_AD once. The list reloads only for non-VIP users, because VIP lists
            // already carry no ad cells.
            if (result.isSuccess) {
                hasSubHistory = true
                for (purs in purchaseInfoList) {
                    for (info in purs.productList) {
                        if (info.code == inappSKUS[0]) {
                            if (!AppConfigUtil.isRemoveAd()) {
                                AppConfigUtil.IS_REMOVE_AD.value(true)
                                if (!AppConfigUtil.isVip()) {
                                    onLoadData()
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * A valid delayed purchase of the ad-removal product sets the flag, but nothing is
         * reloaded here.
         */
        override fun onDelayedPurchase(purchaseInfo: PurchaseInfo) {
            if (purchaseInfo.isValid) {
                for (info in purchaseInfo.productList) {
                    if (info.code == inappSKUS[0]) {
                        if (!AppConfigUtil.isRemoveAd()) {
                            AppConfigUtil.IS_REMOVE_AD.value(true)
                        }
                    }
                }
            }
        }

        private fun purchaseSuccess() {
            AppConfigUtil.IS_VIP.value(true)
            subSuccessDialog.show()
        }


    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {

        /**
         * tj_update_action refreshes up to three levels by code, then runs the unlock check 1.5 s
         * later. tj_update_all_action reloads everything, and tj_update_subs only redraws.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "tj_update_action") {
                val code1 = intent.getStringExtra("code1")
                val code2 = intent.getStringExtra("code2")
                val code3 = intent.getStringExtra("code3")
                if (code1 != null) {
                    update(code1)
                }
                if (code2 != null) {
                    update(code2)
                }
                if (code3 != null) {
                    update(code3)
                }
                handler.postDelayed({
                    updateLevelLock()
                }, 1500L)
            } else if (intent.action == "tj_update_all_action") {
                onLoadData()
            } else if (intent.action == "tj_update_subs") {
                infoAdapter.notifyDataSetChanged()
            }
        }
    }


}
