/*
 * Shows the subscription-confirmed layout and applies the app's typeface through FontManager once
 * AppDialog has built the view.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager

/**
 * Confirms that the subscription is active.
 */
class SubSuccessDialog(context: Context) : AppDialog(context, R.layout.sub_success_dialog_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        // The cast requires the layout's root to be a ViewGroup.
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
    }
}
