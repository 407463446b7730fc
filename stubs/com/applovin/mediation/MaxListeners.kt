// Stand-in for AppLovin MAX (not the real SDK): the listeners an ad reports to.
package com.applovin.mediation

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
    fun onAdClicked(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}

/** onUserRewarded comes once the rewarded ad was watched to the end, before it is hidden. */
interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd)
}

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}
