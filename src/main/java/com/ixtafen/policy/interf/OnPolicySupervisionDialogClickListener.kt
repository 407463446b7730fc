package com.ixtafen.policy.interf

/**
 * Told when the user leaves real-name authentication.
 */
fun interface OnPolicySupervisionDialogClickListener {
    fun onExit()
}
