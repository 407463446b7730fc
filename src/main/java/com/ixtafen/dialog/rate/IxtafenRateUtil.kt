package com.ixtafen.dialog.rate

import android.app.Activity
import com.ixtafen.lib.core.IxtafenCore

/**
 * Asks for a rating as levels get completed: at the 3rd completion and at every 10th, until the
 * user has rated once.
 */
object IxtafenRateUtil {

    @JvmStatic
    fun checkAndShow(completeNum: Int, activity: Activity) {
        if (IxtafenRateDialog.isRated(activity)) return
        if (completeNum == 3 || completeNum > 0 && completeNum % 10 == 0) {
            IxtafenRateDialog.Builder().build(activity, IxtafenCore.getIxtafenAppId(), true).show()
        }
    }
}
