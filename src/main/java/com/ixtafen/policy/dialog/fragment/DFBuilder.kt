package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Builds a policy dialog and shows it: in a [StateDialogFragment] when the context is a
 * FragmentActivity, so that the dialog is built again after the activity is recreated, else as a
 * plain dialog. Nothing is shown while the dialog's [DialogEnum] is showing.
 */
abstract class DFBuilder(val context: Context, internal val dialogEnum: DialogEnum) {
    var dialogFragment: StateDialogFragment? = null
        internal set
    protected val dialogInstance get() = dialogEnum
    internal val bundle = Bundle()

    abstract fun create(bundle: Bundle): Dialog

    /**
     * What a rebuild gets back in [onRestoreDialogInstanceState]; objects that a Bundle can't hold go
     * to dialogInstance.savedObjArray.
     */
    open fun onSaveDialogInstanceState(): Bundle = bundle

    /**
     * Takes back what was saved, in the builder made for the recreated activity; false dismisses.
     */
    open fun onRestoreDialogInstanceState(savedInstanceState: Bundle): Boolean {
        bundle.putAll(savedInstanceState)
        return true
    }

    /**
     * Called when the dialog is built to be shown; rebuild is true after the activity was recreated.
     */
    open fun onDialogShow(rebuild: Boolean, dialog: Dialog) {
    }

    fun putBundle(bundle: Bundle): DFBuilder {
        this.bundle.putAll(bundle)
        return this
    }

    fun show() {
        if (dialogEnum.isShowing) {
            return
        }
        dialogEnum.isShowing = true
        if (context is FragmentActivity) {
            StateDialogFragment().also { it.builder = this }.show(context.supportFragmentManager, dialogEnum.name)
        } else {
            val dialog = create(bundle)
            dialog.setOnDismissListener { dialogEnum.isShowing = false }
            dialog.show()
            onDialogShow(false, dialog)
        }
    }
}
