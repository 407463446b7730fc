/*
 * Wraps an AppLovin MAX interstitial and forwards its events to the AdListener. show stores a
 * one-shot callback that is later settled through sendResult: COMPLETE when the ad is hidden, FAIL
 * when display fails. Load and display failures schedule a delayed retry, and closing the ad posts
 * a fresh load.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType

internal class InterstitialAd(
    private val activity: Activity,
    private val adUnitId: String,
    private val listener: AdListener
) : BaseAd(activity, adUnitId, listener) {

    private val ad = Ad(AdType.INTERSTITIAL, "applovinMax", adUnitId)

    private val impl = MaxInterstitialAd(adUnitId, activity).apply {
        // Unlike the banner, only revenue is reported here; the shown event comes from
        // onAdDisplayed.
        setRevenueListener { ad ->
            listener.onAdRevenue(ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
        }
        setListener(object : MaxAdListener {
            var retryAttempt = initRetryCount

            // Exponential backoff with random jitter before loading again
            fun reload(error: MaxError) {
                handler.postDelayed({
                    // Inside apply, this resolves to the MaxInterstitialAd's own loadAd, so
                    // retries skip the network executor used by the class's loadAd.
                    loadAd()
                }, retryDelay(retryAttempt++, error))
            }

            // A successful load resets the backoff so the next failure starts from the first delay
            // again.
            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = initRetryCount
                listener.onAdLoaded(ad.toAd())
            }
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                reload(error)
                listener.onAdFailedToLoad(this@InterstitialAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                reload(error)
                listener.onAdFailedToShow(this@InterstitialAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                sendResult(AdResult.FAIL)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(ad.toAd())
            }
            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }
            override fun onAdHidden(ad: MaxAd) {
                handler.post {
                    loadAd()
                }
                listener.onAdClosed(ad.toAd())

                sendResult(AdResult.COMPLETE)
            }
        })
    }

    override fun loadAd() {
        // The SDK load call is handed to the network executor rather than run on the caller's
        // thread.
        getNetworkExecutor().execute {
            impl.loadAd()
        }
    }

    override fun isLoaded(): Boolean {
        return impl.isReady
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isLoaded()) {
            // The callback must be registered before showAd, since the display and hide events
            // settle it through sendResult.
            setOneshotCallback(callback)
            impl.showAd()
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }
}
