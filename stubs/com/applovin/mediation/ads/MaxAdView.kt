// Stand-in for AppLovin MAX (not the real SDK): a banner view. A load fills it at once with a
// plain placeholder; each load seen on screen pays the revenue of one impression. While
// auto-refresh is on, it loads again every REFRESH_MILLIS.
package com.applovin.mediation.ads

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.sdk.AppLovinSdk

class MaxAdView(val adUnitId: String, activity: Activity) : FrameLayout(activity) {

    private var listener: MaxAdViewAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private val extraParameters = HashMap<String, String?>()
    private val localExtraParameters = HashMap<String, Any?>()
    private var isDestroyed = false
    private var isAutoRefresh = false
    private val refresh = Runnable { loadAd() }
    private val label = TextView(activity).apply {
        text = "Banner ad"
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
        visibility = INVISIBLE
    }

    init {
        AppLovinSdk.getInstance(activity)
        setBackgroundColor(Color.LTGRAY)
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun setExtraParameter(key: String, value: String?) {
        extraParameters[key] = value
    }

    /** E.g. a header bid ("amazon_ad_response") that the load takes into account. */
    fun setLocalExtraParameter(key: String, value: Any?) {
        localExtraParameters[key] = value
    }

    fun loadAd() {
        post {
            if (isDestroyed) return@post
            val ad = MaxAd(adUnitId, MaxAdFormat.BANNER)
            label.visibility = VISIBLE
            listener?.onAdLoaded(ad)
            if (isShown) revenueListener?.onAdRevenuePaid(ad)
            if (isAutoRefresh) startAutoRefresh()
        }
    }

    fun startAutoRefresh() {
        isAutoRefresh = true
        removeCallbacks(refresh)
        postDelayed(refresh, REFRESH_MILLIS)
    }

    fun stopAutoRefresh() {
        isAutoRefresh = false
        removeCallbacks(refresh)
    }

    fun destroy() {
        isDestroyed = true
        stopAutoRefresh()
    }

    companion object {
        const val REFRESH_MILLIS = 30_000L
    }
}
