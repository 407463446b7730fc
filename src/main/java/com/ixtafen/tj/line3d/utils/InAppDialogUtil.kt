/*
 * Decides whether to show a remove-ads or a subscription-trial dialog after a finished game, and
 * wires the dialog's buttons to caller callbacks. Each show call first reloads offset, ratio and
 * interval from the inapp_dialog string parameter. It then needs more than offset completed games
 * and no VIP status before it rolls isRandom. Both show methods share the SHOW_DIALOG_MISS counter
 * in AppConfigUtil, so a dialog shown by either one holds back both for the next interval eligible
 * calls. Call destroy to release both dialogs.
 */
package com.ixtafen.tj.line3d.utils

import android.content.Context
import android.view.View
import com.ixtafen.tj.line3d.dialog.RemoveAdsDialog
import com.ixtafen.tj.line3d.dialog.SubTryDialog
import com.google.gson.Gson
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.tjbaobao.framework.utils.LogUtil

class InAppDialogUtil(context: Context) {

    private var removeAdsDialog: RemoveAdsDialog = RemoveAdsDialog(context)
    private var subTryDialog: SubTryDialog = SubTryDialog(context)

    private var offset = 8
    private var ratio = 0.2
    private var interval = 6

    /**
     * Overwrites all three fields only when the JSON parses; on any failure the previous values
     * stay. A key missing from the JSON takes the Info default rather than the current field
     * value.
     */
    private fun initOnLineParameter() {
        val json = SDKTools.getStringParameter("inapp_dialog", "")
        if (!json.isNullOrEmpty()) {
            try {
                val info = Gson().fromJson(json, Info::class.java)
                offset = info.offset
                ratio = info.ratio
                interval = info.interval
            } catch (e: Exception) {
                LogUtil.exception(e)
            }
        }
    }

    fun setAdsPrice(price: String) {
        removeAdsDialog.setPrice(price)
    }

    fun setSubsPrice(price: String) {
        subTryDialog.setPrice(price)
    }

    fun showAdsDialog(ok: () -> Unit, cancel: () -> Unit) {
        initOnLineParameter()
        val isVip = AppConfigUtil.IS_VIP.value() as Boolean
        val isRemoveAd = AppConfigUtil.IS_REMOVE_AD.value() as Boolean
        val finishCount = AppConfigUtil.GAME_COMPLETE_NUM.value() as Int
        val miss = AppConfigUtil.SHOW_DIALOG_MISS.value() as Int
        // With offset 8, the dialog first becomes possible at the ninth completed game.
        if (finishCount > offset && !isVip && !isRemoveAd) {
            // With interval 6, after a show the next six eligible calls count miss down to 0 and
            // the seventh rolls again. A failed roll leaves miss at 0, so the following call rolls
            // too.
            if (miss <= 0) {
                if (isRandom()) {
                    removeAdsDialog.show()
                    removeAdsDialog.setOnTJDialogListener(object : OnTJDialogListener {
                        override fun onTJClick(view: View): Int {
                            return 0
                        }

                        override fun onBtContinueClick(view: View) {
                            ok()
                        }

                        override fun onBtCloseClick(view: View) {
                            cancel()
                        }
                    })
                    AppConfigUtil.SHOW_DIALOG_MISS.value(interval)
                }
            } else {
                AppConfigUtil.SHOW_DIALOG_MISS.value(miss - 1)
            }
        }
    }

    /**
     * Returns true when this call used up a turn, even if toSub returned true and no dialog
     * appeared. Returns false when the player is not eligible, the counter is still running down,
     * or the roll failed.
     */
    fun showSubTryDialog(toSub: () -> Boolean, ok: () -> Unit, cancel: () -> Unit): Boolean {
        initOnLineParameter()
        val isVip = AppConfigUtil.IS_VIP.value() as Boolean
        val finishCount = AppConfigUtil.GAME_COMPLETE_NUM.value() as Int
        val miss = AppConfigUtil.SHOW_DIALOG_MISS.value() as Int
        if (finishCount > offset && !isVip) {
            if (miss <= 0) {
                if (isRandom()) {
                    if (!toSub()) {
                        subTryDialog.show()
                        subTryDialog.setOnTJDialogListener(object : OnTJDialogListener {
                            override fun onTJClick(view: View): Int {
                                return 0
                            }

                            override fun onBtContinueClick(view: View) {
                                ok()
                            }

                            override fun onBtCloseClick(view: View) {
                                cancel()
                            }
                        })
                    }
                    AppConfigUtil.SHOW_DIALOG_MISS.value(interval)
                    return true
                }
            } else {
                AppConfigUtil.SHOW_DIALOG_MISS.value(miss - 1)
            }
        }
        return false
    }

    fun destroy() {
        removeAdsDialog.destroy()
        subTryDialog.destroy()
    }

    /**
     * Math.random is in [0, 1), so ratio 0.2 gives roughly a one-in-five chance.
     */
    private fun isRandom(): Boolean {
        return Math.random() <= ratio
    }

    private class Info {
        var offset = 8
        var ratio = 0.15
        var interval = 6
    }
}
