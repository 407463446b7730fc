package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager

/**
 * Shows the strength left and offers a rewarded video (llVideo) or the subscription (llSub).
 * The listener set by the screen handles every click, including the close button.
 */
class StrengthDialog(context: Context) : AppDialog(context, R.layout.strength_dialog_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
    }

    // All three clicks go to the listener, which also dismisses the dialog for the close button.
    override fun onInitClick(): IntArray {
        return intArrayOf(R.id.fw_dialog_win_bt_close, R.id.llVideo, R.id.llSub)
    }

    override fun show() {
        super.show()
        strength()
    }

    /**
     * Writes the current STRENGTH_NUM into tvStrength. The screens call it on resume; show calls it
     * too, so the count is current whenever the dialog opens.
     */
    fun strength() {
        findViewById<TextView>(R.id.tvStrength).text = AppConfigUtil.STRENGTH_NUM.value<Int>().toString()
    }
}
