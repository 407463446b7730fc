/*
 * A deprecated notice dialog that can only be closed with its two buttons. The Builder creates the
 * dialog when it is constructed, and create returns that same instance on every call.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ixtafen.policy.R

/**
 * 废弃了，如有使用，请告知
 */
@Deprecated("废弃了，如有使用，请告知")
class HealthSystemDialog private constructor(context: Context) :
    Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    class Builder(context: Context) {
        private val dialog: HealthSystemDialog

        init {
            dialog = HealthSystemDialog(context)
        }

        fun create(): HealthSystemDialog {
            return dialog
        }
    }

    init {
        setContentView(R.layout.ew_policy_dialog_health_system)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consuming every key event keeps Back from closing the dialog.
        setOnKeyListener { _, _, _ -> true }
    }

    /**
     * Both buttons only dismiss, with no callback.
     */
    override fun onClick(v: View?) {
        dismiss()
    }
}
