/*
 * Shows a rewarded video through IxtafenAd and hands only the reward flag to the callback.
 */
package com.ixtafen.tj.line3d.utils

import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.core.IxtafenCore

object SDKToolsNew {
    fun showVideo(function: (Boolean) -> Unit): Boolean {
        return IxtafenAd.showVideo(IxtafenCore.getContext(), null as String?) { _, isReward ->
            function(isReward)
        }
    }
}
