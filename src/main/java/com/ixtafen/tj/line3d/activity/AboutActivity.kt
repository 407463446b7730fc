/*
 * Shows the about screen and wires its three controls: the contact text opens the SDK feedback
 * dialog, the description text opens an AboutDialog, and the back icon finishes the activity. Each
 * click handler returns early when Tools.cantOnclik() is true. The dialog is created lazily and
 * released in onDestroy.
 */
package com.ixtafen.tj.line3d.activity

import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.tj.line3d.AppActivity
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.dialog.AboutDialog
import com.ixtafen.tj.line3d.utils.AppConstantUtil
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.Tools
import kotlinx.android.synthetic.main.about_activity_layout.*

class AboutActivity:AppActivity(){
    // Built on first access, so no dialog exists until the description is tapped or onDestroy
    // runs.
    private val aboutDialog by lazy {
        AboutDialog(activity)
    }

    override fun onInitView() {
        setContentView(R.layout.about_activity_layout)
        Tools.setOnclickBackground(ivBack, false)
        Tools.setOnclickBackground(tvDescription, false)
        FontManager.changeFonts(this, AppConstantUtil.typeface)

        tvContact.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
           IxtafenSdk.showFeedbackDialog(this)
        }

        tvDescription.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            aboutDialog.show()
        }
        ivBack.setOnClickListener {
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            finish()
        }
    }

    override fun onLoadData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the dialog after the base teardown.
        aboutDialog.destroy()
    }
}
