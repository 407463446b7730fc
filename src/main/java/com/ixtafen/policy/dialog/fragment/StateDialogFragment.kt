package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Holds a policy dialog in the activity's fragments. When the activity is recreated, the new
 * fragment makes a builder of the same class for the new activity, which takes back what the old
 * one saved, and builds the dialog again.
 */
class StateDialogFragment : DialogFragment() {
    internal var builder: DFBuilder? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rebuild = builder == null
        val builder = builder ?: (Class.forName(savedInstanceState!!.getString(BUILDER)!!)
            .getConstructor(Context::class.java).newInstance(requireActivity()) as DFBuilder)
        this.builder = builder
        builder.dialogFragment = this
        if (rebuild && !builder.onRestoreDialogInstanceState(savedInstanceState!!.getBundle(STATE)!!)) {
            dismissAllowingStateLoss()
        }
        return builder.create(builder.bundle).also { builder.onDialogShow(rebuild, it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        builder?.let {
            outState.putString(BUILDER, it.javaClass.name)
            outState.putBundle(STATE, it.onSaveDialogInstanceState())
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // also called when the activity is recreated, and the dialog is built again then
        if (activity?.isChangingConfigurations != true) {
            builder?.dialogEnum?.isShowing = false
        }
    }

    /**
     * Dismisses the fragment if its dialog is showing; null otherwise.
     */
    fun dismissOnShowing() = if (dialog?.isShowing == true) dismissAllowingStateLoss() else null

    private companion object {
        const val BUILDER = "ew_policy_builder"
        const val STATE = "ew_policy_state"
    }
}
