/*
 * Builds a dialog from the exit tip layout. Its only addition is applying the app typeface across
 * its views after the base setup.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager

class ExitTipDialog(context: Context) : AppDialog(context, R.layout.dialog_exit_tip_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
    }
}
