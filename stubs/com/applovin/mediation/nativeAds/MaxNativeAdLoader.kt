// Stand-in for AppLovin MAX (not the real SDK): loads native ads. A load gives at once a plain
// placeholder view; showing it pays the revenue of one impression (reportImpression).
package com.applovin.mediation.nativeAds

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinSdk

class MaxNativeAdLoader(val adUnitId: String, private val context: Context) {

    private var listener: MaxNativeAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null

    init {
        AppLovinSdk.getInstance(context)
    }

    fun setNativeAdListener(listener: MaxNativeAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            val ad = MaxAd(adUnitId, MaxAdFormat.NATIVE)
            val view = TextView(context).apply {
                text = "Native ad"
                gravity = Gravity.CENTER
                setTextColor(Color.DKGRAY)
                setBackgroundColor(Color.LTGRAY)
                setOnClickListener { listener?.onNativeAdClicked(ad) }
            }
            listener?.onNativeAdLoaded(view, ad)
        }
    }

    /** The loaded ad is on screen. */
    fun reportImpression(ad: MaxAd) {
        revenueListener?.onAdRevenuePaid(ad)
    }
}

interface MaxNativeAdListener {
    fun onNativeAdLoaded(view: View, ad: MaxAd)
    fun onNativeAdLoadFailed(adUnitId: String, error: MaxError)
    fun onNativeAdClicked(ad: MaxAd)
}
