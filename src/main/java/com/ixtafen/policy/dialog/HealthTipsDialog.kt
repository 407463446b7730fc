/*
 * A modal health-tips popup built through DFBuilder. The Builder holds an OnExitListener, puts it
 * into savedObjArray slot 2 on save and reads it back on restore, so recreation keeps it. The
 * first, non-rebuilt show logs a popup_window event with popup_id non_gametime, while rebuilt
 * shows skip it so a recreation is not logged again. Clicking either button calls onExit and then
 * dismisses.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnExitListener
import kotlin.ReplaceWith

class HealthTipsDialog private constructor(context: Context) :
    Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    private var listener: OnExitListener? = null
    private var dialogFragment: StateDialogFragment? = null

    companion object {
        /**
         * Read once, when the companion object is initialised. After that it is its own var.
         */
        var hasShowingDialog = DialogEnum.healthTips.isShowing
    }

    @Suppress("DEPRECATION")
    class Builder : DFBuilder {

        private var listener: OnExitListener? = null

        @Deprecated(
            "为支持屏幕旋转，方法已废弃",
            ReplaceWith("(activity)")
        )
        constructor(context: Context) : super(context, DialogEnum.healthTips)

        /**
         * Taking a FragmentActivity is the non-deprecated path.
         */
        constructor(context: FragmentActivity) : super(context, DialogEnum.healthTips)

        fun setListener(listener: OnExitListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * The bundle is unused here, and dialogFragment may be null, in which case the dialog
         * dismisses itself directly.
         */
        override fun create(bundle: Bundle): Dialog {
            val dialog = HealthTipsDialog(context)
            dialog.dialogFragment = dialogFragment
            dialog.listener = listener
            return dialog
        }

        override fun onSaveDialogInstanceState(): Bundle {
            dialogInstance.savedObjArray[2] = listener
            return super.onSaveDialogInstanceState()
        }

        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle): Boolean {
            (dialogInstance.savedObjArray[2] as? OnExitListener)?.let {
                setListener(it)
            }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        override fun onDialogShow(rebuild: Boolean, dialog: Dialog) {
            // rebuild is true when the dialog is shown again after recreation, so the event is
            // logged only for a genuine first show.
            if (!rebuild) {
                EwEventSDK.getYIFAN()
                    .logEvent(context, "popup_window", mapOf("popup_id" to "non_gametime"))
            }
            super.onDialogShow(rebuild, dialog)
        }
    }

    init {
        setContentView(R.layout.ew_policy_dialog_health_tips)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setOnKeyListener { _, _, _ -> true }
    }

    /**
     * The listener runs before dismissal. The Elvis falls back to dismiss() when there is no
     * fragment or dismissOnShowing yields null.
     */
    override fun onClick(v: View?) {
        listener?.onExit()
        dialogFragment?.dismissOnShowing() ?: dismiss()
    }
}
