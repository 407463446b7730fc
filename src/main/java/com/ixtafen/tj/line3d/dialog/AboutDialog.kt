/*
 * Shows the about dialog after the base close-button setup. It applies the app typeface across its
 * view tree and makes the links in the title text clickable.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager

class AboutDialog(context: Context) : AppDialog(context, R.layout.dialog_about_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
        findViewById<TextView>(R.id.fw_dialog_win_title).movementMethod = LinkMovementMethod.getInstance()
    }
}
