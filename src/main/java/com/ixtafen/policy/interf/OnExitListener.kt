package com.ixtafen.policy.interf

/**
 * Told when the user leaves through a health dialog.
 */
fun interface OnExitListener {
    fun onExit()
}
