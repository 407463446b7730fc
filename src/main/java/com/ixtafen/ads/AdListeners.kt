package com.ixtafen.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

/**
 * Stands first in the listener chain, before the app's listener is set: it passes the events on
 * to the listener set last, and drops them while none is.
 */
internal class PlaceHolderAdListener : AdListener {
    private var adListener: AdListener? = null

    fun setAdListener(adListener: AdListener) {
        this.adListener = adListener
    }

    override fun onAdLoaded(ad: Ad) { adListener?.onAdLoaded(ad) }
    override fun onAdFailedToLoad(ad: Ad, error: Exception) { adListener?.onAdFailedToLoad(ad, error) }
    override fun onAdShown(ad: Ad) { adListener?.onAdShown(ad) }
    override fun onAdFailedToShow(ad: Ad, error: Exception) { adListener?.onAdFailedToShow(ad, error) }
    override fun onAdClicked(ad: Ad) { adListener?.onAdClicked(ad) }
    override fun onAdClosed(ad: Ad) { adListener?.onAdClosed(ad) }
    override fun onAdRevenue(ad: Ad) { adListener?.onAdRevenue(ad) }
}

/** Writes each event to logcat (tag IxtafenAds), then passes it on. */
internal class LogWrapAdListener(listener: AdListener) : WrapAdListener(listener) {
    private fun log(event: String, ad: Ad, error: Exception? = null) {
        Log.d("IxtafenAds", "$event ${ad.type} ${ad.platform} ${ad.adUnitId}" + (ad.revenue?.let { " ${it.value} ${it.currency}" } ?: "") + (error?.let { " $it" } ?: ""))
    }

    override fun onAdLoaded(ad: Ad) { log("loaded", ad); super.onAdLoaded(ad) }
    override fun onAdFailedToLoad(ad: Ad, error: Exception) { log("load failed", ad, error); super.onAdFailedToLoad(ad, error) }
    override fun onAdShown(ad: Ad) { log("shown", ad); super.onAdShown(ad) }
    override fun onAdFailedToShow(ad: Ad, error: Exception) { log("show failed", ad, error); super.onAdFailedToShow(ad, error) }
    override fun onAdClicked(ad: Ad) { log("clicked", ad); super.onAdClicked(ad) }
    override fun onAdClosed(ad: Ad) { log("closed", ad); super.onAdClosed(ad) }
    override fun onAdRevenue(ad: Ad) { log("revenue", ad); super.onAdRevenue(ad) }
}

/**
 * Adds up the ad revenue under its tag (kept across starts) and, once the sum exceeds threshold,
 * logs eventName with the sum in USD to Firebase and starts again from zero.
 */
internal class TaichiRevenueWrapAdListener(
    listener: AdListener,
    context: Activity,
    private val analytics: FirebaseAnalytics,
    private val tag: String,
    private val eventName: String,
    private val threshold: Float
) : WrapAdListener(listener) {
    private val preferences = context.applicationContext.getSharedPreferences("ixtafen_ads_revenue", Context.MODE_PRIVATE)

    override fun onAdRevenue(ad: Ad) {
        val value = ad.revenue?.value
        if (value != null) {
            var sum = preferences.getFloat(tag, 0f) + value.toFloat()
            if (sum > threshold) {
                analytics.logEvent(eventName, Bundle().apply {
                    putString("currency", "USD")
                    putDouble("value", sum.toDouble())
                })
                sum = 0f
            }
            preferences.edit().putFloat(tag, sum).apply()
        }
        super.onAdRevenue(ad)
    }
}

/** Logs each paid impression to Firebase as ad_impression. */
internal class ARORevenueWrapAdListener(listener: AdListener, private val analytics: FirebaseAnalytics) : WrapAdListener(listener) {
    override fun onAdRevenue(ad: Ad) {
        ad.revenue?.let {
            analytics.logEvent("ad_impression", Bundle().apply {
                putString("ad_platform", "appLovin")
                putString("ad_source", ad.platform)
                putString("ad_format", ad.type.name)
                putString("ad_unit_name", ad.adUnitId)
                putDouble("value", it.value)
                putString("currency", it.currency)
            })
        }
        super.onAdRevenue(ad)
    }
}

/** Reports each paid impression to Adjust as MAX ad revenue. */
internal class AdjustRevenueWrapAdListener(listener: AdListener) : WrapAdListener(listener) {
    override fun onAdRevenue(ad: Ad) {
        ad.revenue?.let {
            Adjust.trackAdRevenue(AdjustAdRevenue("applovin_max_sdk").apply {
                setRevenue(it.value, it.currency)
                setAdRevenueNetwork(ad.platform)
                setAdRevenueUnit(ad.adUnitId)
            })
        }
        super.onAdRevenue(ad)
    }
}
