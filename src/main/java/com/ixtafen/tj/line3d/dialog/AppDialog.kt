/*
 * Serves as the base for the app's dialogs. When the layout has a close button, that button gets
 * the library's click background, and no click ids are handed to the base class.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixtafen.tj.line3d.R
import com.tjbaobao.framework.dialog.TJDialog
import com.tjbaobao.framework.utils.Tools

open class AppDialog(context: Context, layoutId: Int): TJDialog(context, layoutId){
    override fun onInitView(baseView: View) {
        if(findViewById<AppCompatImageView>(R.id.fw_dialog_win_bt_close)!=null){
            Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.fw_dialog_win_bt_close), false)
        }
    }

    override fun onInitClick(): IntArray? {
        return null
    }

}
