/*
 * Holds at most one loaded AdMob app-open ad. loadAd does nothing while a load runs or an ad is
 * held. show takes the ad out, attaches a content callback that relays events and the one-shot
 * result, and loads the next ad after a dismiss or a failure. A failed load is not retried.
 */
package com.ixtafen.ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType

/**
 * 谷歌SDK Splash广告: an AdMob app-open ad. An ad shows once; the next one loads when it closes.
 */
internal class SplashAd(activity: Activity, private val adUnitId: String, private val listener: AdListener) :
    BaseAd(activity, adUnitId, listener) {

    /**
     * AdMob's callbacks carry no per-impression data, so every event reports this one value.
     */
    private val ad = Ad(AdType.SPLASH, "admob", adUnitId)
    private var appOpenAd: AppOpenAd? = null
    /**
     * Set when a load starts and cleared in both load callbacks; it stops loads from running in
     * parallel.
     */
    private var isLoading = false

    override fun loadAd() {
        if (isLoading || appOpenAd != null) return
        isLoading = true
        // Loads against the activity in front.
        AppOpenAd.load(getCurrentActivity(), adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                isLoading = false
                appOpenAd = ad
                listener.onAdLoaded(this@SplashAd.ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                isLoading = false
                // With isLoading cleared and no ad held, the next loadAd call can start over.
                listener.onAdFailedToLoad(this@SplashAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }
        })
    }

    override fun isLoaded(): Boolean = appOpenAd != null

    override fun show(callback: ((AdResult) -> Unit)?) {
        val loaded = appOpenAd
        if (loaded == null) {
            callback?.invoke(AdResult.FAIL)
            return
        }
        // Cleared before showing, so the same ad can never be shown twice.
        appOpenAd = null
        // Must be set before show, because the dismiss and failure callbacks call sendResult.
        setOneshotCallback(callback)
        loaded.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                listener.onAdShown(ad)
            }

            override fun onAdClicked() {
                listener.onAdClicked(ad)
            }

            override fun onAdDismissedFullScreenContent() {
                listener.onAdClosed(ad)
                // Any dismiss counts as COMPLETE.
                sendResult(AdResult.COMPLETE)
                // appOpenAd is already null, so this reload passes the guard unless a load is
                // running.
                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                listener.onAdFailedToShow(ad, Exception("errCode:${error.code} msg:${error.message}"))
                sendResult(AdResult.FAIL)
                loadAd()
            }
        }
        // Shown on the activity in front, which may differ from the one the ad was loaded with.
        loaded.show(getCurrentActivity())
    }
}
