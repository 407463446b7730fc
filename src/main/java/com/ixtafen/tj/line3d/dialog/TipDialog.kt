package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager

/**
 * A short notice whose text is given as a string resource on each show.
 */
class TipDialog(context: Context) : AppDialog(context, R.layout.tip_dialog_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
    }

    fun show(resId: Int) {
        super.show()
        findViewById<TextView>(R.id.fw_dialog_win_title).setText(resId)
    }
}
