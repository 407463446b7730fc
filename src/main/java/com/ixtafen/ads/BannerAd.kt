/*
 * Wraps an AppLovin MAX adaptive banner view, optionally sending loads through an AmazonBanner,
 * and forwards load, failure, click, close and revenue events to the AdListener. With the
 * sdkX_single_activity flag set, one view is built at construction and hide only makes it
 * invisible. Otherwise show builds a view for the current activity on demand and hide destroys it.
 * Load and display failures schedule a delayed retry on the shared handler, and a hidden ad posts
 * an immediate reload. The view work in show and hide is posted to the UI thread, while show's
 * callback fires at once.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.applovin.mediation.MaxAd
import java.util.concurrent.atomic.AtomicReference

internal class BannerAd(
    val activity: Activity,
    private val adUnitId: String,
    private val amazonBannerId: String?,
    private val isAmazonTablet: Boolean = false,
    private val listener: AdListener
) : BaseAd(activity, adUnitId, listener) {

    private val isSingleActivity = java.lang.Boolean.parseBoolean(getSdkXString("sdkX_single_activity"))

    /**
     * Built only when an Amazon id is given; loadAd then hands this BannerAd to it instead of
     * loading the MAX view directly.
     */
    private var amazonBanner = if (amazonBannerId != null) AmazonBanner(amazonBannerId, isAmazonTablet) else null

    val ad = Ad(AdType.BANNER, "applovinMax", adUnitId)

    /**
     * Must be declared before impl, because impl's initializer calls createBanner, which writes
     * into this holder during construction.
     */
    private val implHolder = AtomicReference<MaxAdView>()
    /**
     * Null until show creates a view when not in single-activity mode, so loadAd does nothing
     * before the first show.
     */
    internal var impl = if (isSingleActivity) createBanner() else null

    var hasLoaded = false

    var bannerGravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

    /**
     * Every new view starts unloaded; hasLoaded flips to true only through this view's onAdLoaded.
     */
    private fun createBanner(activity: Activity = getCurrentActivity()): MaxAdView {
        hasLoaded = false
        val banner = MaxAdView(ad.adUnitId, activity)

        // Full width, with a height equal to the adaptive banner height for this activity
        // converted from dp to pixels.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
        )
        layoutParams.gravity = bannerGravity
        banner.layoutParams = layoutParams
        banner.setExtraParameter("adaptive_banner", "true")

        // Each revenue event reports both a shown event and a revenue event in USD; the lambda's
        // ad is the MaxAd, not the ad field.
        banner.setRevenueListener { ad ->
            listener.onAdShown(ad.toAd())
            listener.onAdRevenue(ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
        }
        banner.setListener(object : MaxAdViewAdListener {
            var retryAttempt = initRetryCount
            var pendingAction: Runnable? = null

            // Exponential backoff with random jitter before loading again
            fun reload(error: MaxError) {
                val retryDelay = retryDelay(retryAttempt++, error)
                // Drops any retry still waiting, so at most one delayed reload is queued per view.
                pendingAction?.let { handler.removeCallbacks(it) }
                val action = Runnable {
                    this@BannerAd.loadAd()
                    pendingAction = null
                }
                handler.postDelayed(action, retryDelay)
                pendingAction = action
            }

            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = initRetryCount
                hasLoaded = true
                listener.onAdLoaded(ad.toAd())
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                reload(error)
                listener.onAdFailedToLoad(this@BannerAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                reload(error)
                listener.onAdFailedToShow(this@BannerAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {
                // Posting defers the reload past this callback; the close is reported to the
                // listener first.
                banner.handler.post {
                    this@BannerAd.loadAd()
                }
                listener.onAdClosed(ad.toAd())
            }
        })

        implHolder.set(banner)
        return banner
    }

    override fun loadAd() {
        if (impl != null) {
            if (amazonBannerId != null) {
                amazonBanner?.loadAd(this)
            } else {
                impl!!.loadAd()
            }
        }
    }

    override fun isLoaded(): Boolean = hasLoaded

    fun getImpl() = implHolder.get()

    /**
     * Always true, so show never takes its FAIL branch.
     */
    private fun isShowable(): Boolean = true

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isShowable()) {
            val currentActivity = if (isSingleActivity) activity else getCurrentActivity()
            // Read before posting, so a later gravity change does not alter this pending UI run.
            val gravity = bannerGravity
            currentActivity.runOnUiThread {
                var currentImpl = impl
                // A view left on another activity (one that closed without hiding it) is replaced.
                if (currentImpl == null || currentImpl.context !== currentActivity) {
                    currentImpl = createBanner(currentActivity)
                    impl = currentImpl
                    loadAd()
                }

                val layoutParams = currentImpl.layoutParams as FrameLayout.LayoutParams

                // Only a detached view is added; an attached one just gets its gravity updated
                // below.
                if (currentImpl.parent == null) {
                    layoutParams.gravity = gravity
                    currentActivity.addContentView(currentImpl, layoutParams)
                    currentImpl.bringToFront()
                    log("banner attach")
                }
                if (layoutParams.gravity != gravity) {
                    layoutParams.gravity = gravity
                    currentImpl.layoutParams = layoutParams
                }
                currentImpl.apply {
                    visibility = View.VISIBLE
                    bringToFront()
                    startAutoRefresh()
                }
            }
            // Runs right away, before the posted UI work has attached or shown the view.
            callback?.invoke(AdResult.COMPLETE)
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    fun show(gravity: Int) {
        // ORing in CENTER adds both center axes to the request, so Gravity.TOP becomes TOP or
        // CENTER; changed compares against the old value before it is overwritten.
        val newGravity = gravity or Gravity.CENTER
        val changed = newGravity != bannerGravity
        bannerGravity = newGravity
        show {
            if (changed) log("banner gravity changed")
        }
    }

    fun hide() {
        if (isSingleActivity) {
            activity.runOnUiThread {
                impl?.visibility = View.GONE
                impl?.stopAutoRefresh()
            }
            return
        }
        if (impl != null) {
            // Cleared at once, so getImpl returns null even before the posted teardown runs.
            implHolder.set(null)
            activity.runOnUiThread {
                // Listeners are removed before destroy so the retry and close callbacks can no
                // longer reload this view.
                impl?.apply {
                    stopAutoRefresh()
                    (parent as ViewGroup?)?.removeView(this)
                    setListener(null)
                    setRevenueListener(null)
                    destroy()
                }
                impl = null
            }
        }
    }

}
