/*
 * Holds at most one loaded and one shown MAX native view. The loader's listener fills `loaded`.
 * show(params) moves that view to `shown` by attaching it on top of the front activity's content.
 * hide detaches the shown view and reports the close.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.NativeAdParams

/**
 * Native ad on MAX, shown across the bottom of the activity in front. Showing one starts loading
 * the next.
 */
internal class NativeAd(activity: Activity, adUnitId: String, private val listener: AdListener) :
    BaseAd(activity, adUnitId, listener) {

    private val ad = Ad(AdType.NATIVE, "applovinMax", adUnitId)
    /**
     * Loaded but not shown yet; show takes it and clears it.
     */
    private var loaded: Pair<View, MaxAd>? = null
    /**
     * The view on screen now; hide clears it.
     */
    private var shown: Pair<View, MaxAd>? = null

    private val loader = MaxNativeAdLoader(adUnitId, activity).apply {
        setRevenueListener { ad ->
            listener.onAdRevenue(ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
        }
        setNativeAdListener(object : MaxNativeAdListener {
            override fun onNativeAdLoaded(view: View, ad: MaxAd) {
                // A newer load replaces an older ad that was never shown.
                loaded = view to ad
                listener.onAdLoaded(ad.toAd())
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                // No retry is scheduled here; the next load starts only when a show runs or loadAd
                // is called.
                listener.onAdFailedToLoad(this@NativeAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }
        })
    }

    override fun loadAd() {
        loader.loadAd()
    }

    override fun isLoaded(): Boolean = loaded != null

    override fun show(callback: ((AdResult) -> Unit)?) {
        val isLoaded = isLoaded()
        if (isLoaded) show(NativeAdParams())
        // COMPLETE is sent as soon as the view is handed to the UI thread, before it is attached.
        callback?.invoke(if (isLoaded) AdResult.COMPLETE else AdResult.FAIL)
    }

    fun show(params: NativeAdParams) {
        val next = loaded ?: return
        // Cleared at once, so a second show before the UI block runs finds nothing and returns.
        loaded = null
        val activity = getCurrentActivity()
        activity.runOnUiThread {
            // Detaches and closes the previous ad first, so only one ad view stays attached.
            hide()
            // Spans the full width at the view's own height, pinned to the bottom.
            activity.addContentView(next.first, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            shown = next
            listener.onAdShown(next.second.toAd())
            loader.reportImpression(next.second)
        }
        // Starts loading the next ad right away, possibly before the UI block has run.
        loadAd()
    }

    fun hide() {
        val (view, maxAd) = shown ?: return
        shown = null
        (view.parent as ViewGroup?)?.removeView(view)
        listener.onAdClosed(maxAd.toAd())
    }
}
