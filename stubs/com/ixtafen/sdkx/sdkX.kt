// Stand-in for the maker's sdkX ad-mediation and consent service (not served by any registry).
// It holds the registered AdsComponent and passes ad calls to it. While no component is registered,
// plain placeholder ads stand in: banner, interstitial and rewarded ads are loaded at once; an
// interstitial or rewarded ad is a full-screen dialog with a Close button, a banner is a plain view.
// Events go to the ad listener. The launch flow answers with consent given; terms and privacy open
// the app's own pages, or nothing when the app declares none.
package com.ixtafen.sdkx

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.ref.WeakReference

@Suppress("ClassName")
object sdkX {

    private val placeholderTypes = listOf(AdType.VIDEO, AdType.INTERSTITIAL, AdType.BANNER)
    private val handler = Handler(Looper.getMainLooper())
    private var adListener: AdListener? = null
    private var bannerView: WeakReference<View>? = null

    /**
     * The registered ads module. Registering one hands it the ad listener already set.
     */
    @JvmStatic
    var adsComponent: AdsComponent? = null
        set(value) {
            field = value
            adListener?.let { value?.setAdListener(it) }
        }

    @JvmStatic
    fun setAdListener(listener: AdListener) {
        adListener = listener
        val component = adsComponent
        if (component != null) {
            component.setAdListener(listener)
        } else {
            handler.post { placeholderTypes.forEach { listener.onAdLoaded(placeholder(it)) } }
        }
    }

    @JvmStatic
    fun hasAd(type: AdType): Boolean = adsComponent?.hasAd(type) ?: (type in placeholderTypes)

    /**
     * A placeholder interstitial or rewarded ad reports COMPLETE when the user closes it; a banner
     * reports COMPLETE once asked to show; other types report FAIL.
     */
    @JvmStatic
    fun showAd(activity: Activity, type: AdType, callback: ((AdResult) -> Unit)?) {
        val component = adsComponent
        if (component != null) {
            component.showAd(type, callback)
            return
        }
        when (type) {
            AdType.VIDEO, AdType.INTERSTITIAL -> activity.runOnUiThread { showFullScreen(activity, type, callback) }
            AdType.BANNER -> {
                showBanner(activity, Gravity.BOTTOM)
                callback?.invoke(AdResult.COMPLETE)
            }
            else -> callback?.invoke(AdResult.FAIL)
        }
    }

    /**
     * @param gravity Gravity.TOP or Gravity.BOTTOM; the banner is centred on the other axis.
     */
    @JvmStatic
    fun showBanner(activity: Activity, gravity: Int) {
        val component = adsComponent
        if (component != null) {
            component.showBanner(gravity)
            return
        }
        activity.runOnUiThread {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getBannerHeight(), gravity or Gravity.CENTER)
            var view = bannerView?.get()
            if (view != null && view.context === activity) {
                view.layoutParams = params
                view.visibility = View.VISIBLE
            } else {
                removeBanner()
                view = TextView(activity).apply {
                    text = "Banner ad"
                    this.gravity = Gravity.CENTER
                    setTextColor(Color.DKGRAY)
                    setBackgroundColor(Color.LTGRAY)
                }
                activity.addContentView(view, params)
                bannerView = WeakReference(view)
                adListener?.onAdShown(placeholder(AdType.BANNER))
            }
            view.bringToFront()
        }
    }

    @JvmStatic
    fun hideBanner() {
        val component = adsComponent
        if (component != null) {
            component.hideBanner()
        } else {
            handler.post { removeBanner() }
        }
    }

    /** The component's banner height, or 50dp for the placeholder banner. */
    @JvmStatic
    fun getBannerHeight(): Int =
        adsComponent?.getBannerHeight() ?: (50 * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Runs the launch (consent) flow. No form is shown: the callback gets consent given, posted to
     * the main thread.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun launchFlow(activity: Activity, callback: (LaunchAction, Boolean) -> Unit) {
        handler.post { callback(LaunchAction.CONTINUE, true) }
    }

    /** Opens the app's own terms page (an activity named TermActivity), if it declares one. */
    @JvmStatic
    fun showTerms(activity: Activity) {
        openOwnPage(activity, "TermActivity")
    }

    /** Opens the app's own privacy page (an activity named PrivacyPolicyActivity), if it declares one. */
    @JvmStatic
    fun showPrivatePolicy(activity: Activity) {
        openOwnPage(activity, "PrivacyPolicyActivity")
    }

    @Suppress("DEPRECATION")
    private fun openOwnPage(activity: Activity, simpleName: String) {
        val activities = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_ACTIVITIES).activities
        val name = activities?.firstOrNull { it.name.substringAfterLast('.') == simpleName }?.name ?: return
        activity.startActivity(Intent().setClassName(activity, name))
    }

    private fun placeholder(type: AdType) = Ad(type, "placeholder", "")

    private fun showFullScreen(activity: Activity, type: AdType, callback: ((AdResult) -> Unit)?) {
        val ad = placeholder(type)
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
        }
        layout.addView(TextView(activity).apply {
            text = if (type == AdType.VIDEO) "Rewarded ad" else "Ad"
            textSize = 20f
            setTextColor(Color.WHITE)
        })
        layout.addView(Button(activity).apply {
            text = "Close"
            setOnClickListener { dialog.dismiss() }
        })
        dialog.setContentView(layout)
        dialog.setOnShowListener { adListener?.onAdShown(ad) }
        // Closing after display counts as watched to the end; the next ad is loaded at once.
        dialog.setOnDismissListener {
            adListener?.onAdClosed(ad)
            callback?.invoke(AdResult.COMPLETE)
            adListener?.onAdLoaded(ad)
        }
        dialog.show()
    }

    private fun removeBanner() {
        bannerView?.get()?.let { (it.parent as ViewGroup?)?.removeView(it) }
        bannerView = null
    }
}
