/*
 * Rating prompt that turns its two buttons into fixed ratings: continue reports 5 and cancel
 * reports 4. Both go through onSelectRate, which by default only dismisses the dialog. Subclasses
 * can override it to act on the value. Touches outside the dialog don't close it.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.Tools
import kotlinx.android.synthetic.main.dialog_rate_layout.*

open class RateDialog(context: Context) : AppDialog(context, R.layout.dialog_rate_layout) {
    private var isOnSelectRate = false

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        setCanceledOnTouchOutside(false)
        canOutsideClose = false
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
        Tools.setOnclickBackground(fw_dialog_win_bt_close, false)
    }

    override fun onBtContinueClick(view: View) {
        super.onBtContinueClick(view)
        onSelectRate(5f)
    }

    override fun onBtCancelClick(view: View) {
        super.onBtCancelClick(view)
        isOnSelectRate = true
        onSelectRate(4f)
    }

    // An override that neither calls super nor dismisses itself leaves the dialog open after a
    // button press.
    open fun onSelectRate(progress: Float) {
        dismiss()
    }
}
