/*
 * Wraps a MaxFullscreenAd, and init wires one MAX listener that relays its events to the
 * AdListener. A failed load is retried with a growing delay, while a display failure or a close
 * reloads at once. The close of a shown ad becomes the show's one-shot result. show sets
 * isRewarded and the callback before showAd, because the listener reads both later.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxFullscreenAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType

/**
 * A full-screen MAX ad (rewarded or app-open). It reloads itself after a failure and after it is
 * closed. The show's result comes when the ad closes: COMPLETE, for a rewarded ad only once the
 * reward was earned; FAIL when it could not be displayed or a rewarded ad closed early.
 */
internal abstract class FullScreenAd(
    activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
    type: AdType,
    private val impl: MaxFullscreenAd
) : BaseAd(activity, adUnitId, listener) {

    /**
     * Used for load and display failures, where MAX passes no usable MaxAd; the other events build
     * their Ad from the MaxAd.
     */
    private val ad = Ad(type, "applovinMax", adUnitId)
    private val isRewardNeeded = type == AdType.VIDEO
    /**
     * Reset by each show, set by onUserRewarded and read in onAdHidden.
     */
    private var isRewarded = false

    init {
        impl.setRevenueListener { ad ->
            listener.onAdRevenue(ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
        }
        impl.setListener(object : MaxRewardedAdListener {
            // Lives on the listener object, so it counts across retries; it starts at 1, so the
            // first retry waits 2^1 s.
            var retryAttempt = initRetryCount

            override fun onAdLoaded(ad: MaxAd) {
                // A successful load resets the back-off.
                retryAttempt = initRetryCount
                listener.onAdLoaded(ad.toAd())
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Uses a post-increment. The third failure with no fill waits 2^3 × 2 = 16 s plus
                // up to 2 s, and from the sixth attempt the base stays at 64 s.
                handler.postDelayed({ loadAd() }, retryDelay(retryAttempt++, error))
                listener.onAdFailedToLoad(this@FullScreenAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                // A display failure reloads at once, with no back-off.
                handler.post { loadAd() }
                listener.onAdFailedToShow(this@FullScreenAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                // sendResult clears the callback, so no later event of this show can invoke it
                // again.
                sendResult(AdResult.FAIL)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(ad.toAd())
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onUserRewarded(ad: MaxAd) {
                isRewarded = true
            }

            override fun onAdHidden(ad: MaxAd) {
                handler.post { loadAd() }
                listener.onAdClosed(ad.toAd())
                // A rewarded ad closed before onUserRewarded gives FAIL, while an app-open ad
                // always gives COMPLETE.
                sendResult(if (isRewarded || !isRewardNeeded) AdResult.COMPLETE else AdResult.FAIL)
            }
        })
    }

    override fun loadAd() {
        // Loads run one at a time on BaseAd's shared single-thread executor.
        getNetworkExecutor().execute { impl.loadAd() }
    }

    override fun isLoaded(): Boolean = impl.isReady

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isLoaded()) {
            // Cleared before showAd, so a reward from an earlier show cannot count for this one.
            isRewarded = false
            setOneshotCallback(callback)
            impl.showAd()
        } else {
            // When nothing is loaded the result is FAIL at once; no callback is kept and no load
            // is started.
            callback?.invoke(AdResult.FAIL)
        }
    }
}
