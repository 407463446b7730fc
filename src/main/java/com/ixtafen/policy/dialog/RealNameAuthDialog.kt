/*
 * A real-name authentication dialog shown through DFBuilder. It ignores outside taps and every
 * key, so its exit button is the only way out. That button closes the dialog and opens
 * ExitConfirmDialog with the same listener, provider and bundle.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.interf.OnPolicySupervisionDialogClickListener
import com.ixtafen.policy.interf.OnlineAuthControlProvider

/**
 * The real-name authentication dialog. The authentication service is not part of this project, so
 * the dialog only says so. Its exit button asks, through ExitConfirmDialog, whether to leave
 * authentication.
 */
class RealNameAuthDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog) {

    class Builder(context: Context) : DFBuilder(context, DialogEnum.realNameAuth) {
        private var listener: OnPolicySupervisionDialogClickListener? = null
        private var provider: OnlineAuthControlProvider? = null

        fun setListener(listener: OnPolicySupervisionDialogClickListener) = apply { this.listener = listener }

        fun setProvider(provider: OnlineAuthControlProvider) = apply { this.provider = provider }

        /**
         * Also runs on a rebuild after the activity is recreated. The builder is then made fresh,
         * so its listener and provider are null.
         */
        override fun create(bundle: Bundle): Dialog = RealNameAuthDialog(context).apply {
            findViewById<View>(R.id.ew_policy_exit).setOnClickListener {
                // A showing fragment is dismissed. When there is no fragment, or its dialog is not
                // showing, the result is null and the plain dialog is dismissed instead.
                dialogFragment?.dismissOnShowing() ?: dismiss()
                ExitConfirmDialog.Builder(this@Builder.context).setListener(listener).setProvider(provider).putBundle(bundle).show()
            }
        }
    }

    init {
        setContentView(R.layout.ew_policy_dialog_real_name_auth)
        setCanceledOnTouchOutside(false)
        setOnKeyListener { _, _, _ -> true }
    }
}
