// Stand-in for the maker's sdkX ad-mediation and consent service (not served by any registry).
// It holds the registered AdsComponent and hands the ad calls to it; with none registered there
// are no ads. The launch flow answers with consent given; terms and privacy open the app's own
// pages, or nothing when the app declares none.
package com.ixtafen.sdkx

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

@Suppress("ClassName")
object sdkX {

    private val handler = Handler(Looper.getMainLooper())
    private var adListener: AdListener? = null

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
        adsComponent?.setAdListener(listener)
    }

    @JvmStatic
    fun hasAd(type: AdType): Boolean = adsComponent?.hasAd(type) ?: false

    /** With no ads module the callback gets FAIL. */
    @JvmStatic
    fun showAd(type: AdType, callback: ((AdResult) -> Unit)?) {
        adsComponent?.showAd(type, callback) ?: callback?.invoke(AdResult.FAIL)
    }

    /**
     * @param gravity Gravity.TOP or Gravity.BOTTOM
     */
    @JvmStatic
    fun showBanner(gravity: Int) {
        adsComponent?.showBanner(gravity)
    }

    @JvmStatic
    fun hideBanner() {
        adsComponent?.hideBanner()
    }

    /** 0 with no ads module. */
    @JvmStatic
    fun getBannerHeight(): Int = adsComponent?.getBannerHeight() ?: 0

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
}
