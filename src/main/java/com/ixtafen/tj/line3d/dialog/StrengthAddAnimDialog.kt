/*
 * Dialog for the strength-add animation; hideDialog dismisses it 1000 ms after being called,
 * posted on baseHandler.
 */
package com.ixtafen.tj.line3d.dialog

import android.content.Context
import com.ixtafen.tj.line3d.R

class StrengthAddAnimDialog(context: Context) : AppDialog(context,R.layout.dialog_strength_add_anim_layout){
    fun hideDialog(){
        baseHandler.postDelayed({
            this.dismiss()
        },1000)
    }
}
