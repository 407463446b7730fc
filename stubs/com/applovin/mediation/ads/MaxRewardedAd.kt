// Stand-in for AppLovin MAX (not the real SDK): a rewarded ad. Its placeholder "plays" for
// VIDEO_MILLIS; watched that long, it reports the reward; closed earlier, it does not.
package com.applovin.mediation.ads

import android.app.Activity
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd(adUnitId: String, activity: Activity) :
    MaxFullscreenAd(adUnitId, activity, MaxAdFormat.REWARDED, "Rewarded ad") {

    override fun onDisplayed(ad: MaxAd, status: TextView) {
        status.text = "Reward in ${VIDEO_MILLIS / 1000} s"
        mainHandler.postDelayed({
            status.text = "Reward earned"
            (adListener as? MaxRewardedAdListener)?.onUserRewarded(ad)
        }, VIDEO_MILLIS)
    }

    companion object {
        const val VIDEO_MILLIS = 5000L
    }
}
