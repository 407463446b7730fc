/*
 * Dialog offering ad removal; setPrice shows the given price string as the continue button's
 * label.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import com.ixtafen.tj.line3d.R
import kotlinx.android.synthetic.main.dialog_remove_ad_layout.*

class RemoveAdsDialog(context: Context) : AppDialog(context, R.layout.dialog_remove_ad_layout) {

    fun setPrice(price: String) {
        fw_dialog_win_bt_continue.text = price
    }
}
