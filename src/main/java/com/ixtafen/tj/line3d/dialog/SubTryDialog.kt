package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager

/**
 * Offers the weekly subscription trial. Continue subscribes and close declines; the caller's
 * listener handles both.
 */
class SubTryDialog(context: Context) : AppDialog(context, R.layout.sub_try_dialog_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
        // The caller only learns of continue and close, so a touch outside must not close it.
        setCanOutsideClose(false)
    }

    // The weekly price as the store formats it, shown as "then <price> per week".
    fun setPrice(price: String) {
        findViewById<TextView>(R.id.tvPrice).text = context.getString(R.string.subs_try_then_s_pre_week, price)
    }
}
