// Stand-in for the maker's sdkX ad-mediation service: the interface an ads module (such as
// com.ixtafen.ads.Ads) implements and registers with sdkX.
package com.ixtafen.sdkx

import android.app.Activity

interface AdsComponent {
    fun setAdListener(adListener: AdListener)
    fun hasAd(type: AdType): Boolean
    fun showAd(type: AdType, callback: ((AdResult) -> Unit)?)
    fun showBanner(gravity: Int)
    fun hideBanner()
    fun getBannerHeight(): Int
    fun showDebugger(activity: Activity)
    fun showNative(params: NativeAdParams)
    fun hideNative()
}
