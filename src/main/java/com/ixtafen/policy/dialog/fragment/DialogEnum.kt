package com.ixtafen.policy.dialog.fragment

/**
 * One entry per policy dialog: whether it is showing (a showing dialog is not shown again), and the
 * objects its builder keeps outside the Bundle for a rebuild.
 */
enum class DialogEnum {
    exitConfirm, realNameAuth, healthTips;

    var isShowing = false

    val savedObjArray = arrayOfNulls<Any>(4)
}
