/*
 * Share prompt that applies the app typeface to every view under its layout root. It then turns
 * off closing through button clicks and outside touches via the base dialog's setters. Being open,
 * it lets subclasses add the share behavior.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager

open class ShareAppDialog(context: Context) : AppDialog(context, R.layout.dialog_share_app_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
        setBtClickClose(false)
        setCanOutsideClose(false)
    }
}
