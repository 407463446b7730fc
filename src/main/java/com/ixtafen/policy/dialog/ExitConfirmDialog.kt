/*
 * A modal dialog that asks whether to continue or leave real-name authentication. "Continue" opens
 * a new RealNameAuthDialog with the same bundle, listener and provider. "Exit" records an UnAuth
 * auth_mode user property unless the bundle's CloseAuthMode flag is set, calls onExit and clears
 * the saved objects. The Builder, a DFBuilder, puts the listener and provider into savedObjArray
 * slots 2 and 3 when saving state and reads them back on restore, so they survive recreation.
 * Every click runs the builder's handler first and then dismisses through the fragment or
 * directly.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnPolicySupervisionDialogClickListener
import com.ixtafen.policy.interf.OnlineAuthControlProvider

class ExitConfirmDialog private constructor(context: Context) :
    Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    /**
     * Copied from the builder in create. When present, it is used for dismissal instead of
     * dismiss().
     */
    private var dialogFragment: StateDialogFragment? = null
    private var clickListener: View.OnClickListener? = null

    class Builder(context: Context) :
        DFBuilder(context, DialogEnum.exitConfirm) {
        private var onExitListener: OnPolicySupervisionDialogClickListener? = null
        private var provider: OnlineAuthControlProvider? = null

        fun setListener(clickListener: OnPolicySupervisionDialogClickListener?): Builder {
            this.onExitListener = clickListener
            return this
        }

        fun setProvider(provider: OnlineAuthControlProvider?): Builder {
            this.provider = provider
            return this
        }

        override fun create(bundle: Bundle): ExitConfirmDialog {
            // The listener is captured at create time, while provider is read from the builder
            // when the click happens.
            val onExitListener = this.onExitListener
            val clickListener = View.OnClickListener { v ->
                when (v?.id ?: View.NO_ID) {
                    R.id.ew_policy_continue -> {
                        DialogEnum.realNameAuth.isShowing = false
                        val builder = RealNameAuthDialog.Builder(context)
                        onExitListener?.let {
                            builder.setListener(it)
                        }
                        provider?.let {
                            builder.setProvider(it)
                        }
                        // The bundle given to create is forwarded, so flags such as CloseAuthMode
                        // carry over to the reopened dialog.
                        builder.putBundle(bundle).show()
                    }
                    R.id.ew_policy_exit -> {
                        // The flag defaults to false, so the property is written unless the bundle
                        // explicitly sets it to true.
                        if (!bundle.getBoolean("CloseAuthMode", false)) {
                            EwEventSDK.getYIFAN().setUserProperty(
                                context, "auth_mode",
                                EwPolicySDK.AuthMode.UnAuth.name
                            )
                        }
                        onExitListener?.onExit()
                        // Clears every saved slot, including 2 and 3, so a later restore finds no
                        // listener or provider.
                        dialogInstance.savedObjArray.fill(null)
                        DialogEnum.realNameAuth.isShowing = false
                    }
                }
            }
            // Inside apply, this is the new dialog and this@Builder is the builder whose fragment
            // is copied.
            return ExitConfirmDialog(context).apply {
                this.dialogFragment = this@Builder.dialogFragment
                this.clickListener = clickListener
            }
        }

        override fun onSaveDialogInstanceState(): Bundle {
            // These slots are the ones onRestoreDialogInstanceState reads back.
            dialogInstance.savedObjArray[2] = this.onExitListener
            dialogInstance.savedObjArray[3] = this.provider
            return super.onSaveDialogInstanceState()
        }

        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle): Boolean {
            (dialogInstance.savedObjArray[2] as? OnPolicySupervisionDialogClickListener)?.let {
                setListener(it)
            }
            (dialogInstance.savedObjArray[3] as? OnlineAuthControlProvider)?.let {
                setProvider(it)
            }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }
    }

    init {
        setContentView(R.layout.ew_policy_dialog_auth_exit_confirm)
        findViewById<View>(R.id.ew_policy_continue)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Returning true consumes every key event, including Back, so only the two buttons close
        // the dialog.
        setOnKeyListener { _, _, _ -> true }
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
        // dismiss() runs when dialogFragment is null, and also whenever dismissOnShowing evaluates
        // to null.
        dialogFragment?.dismissOnShowing() ?: dismiss()
    }
}
