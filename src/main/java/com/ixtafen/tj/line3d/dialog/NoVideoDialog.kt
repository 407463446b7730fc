/*
 * Dialog for the no-video layout; after the base setup, its only behavior is applying the app
 * typeface to the views under the layout root.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager

class NoVideoDialog(context: Context) : AppDialog(context, R.layout.dialog_no_video_layout) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        FontManager.changeFonts(baseView as ViewGroup, AppConstantUtil.typeface)
    }
}
