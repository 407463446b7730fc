// Stand-in for the maker's sdkX ad-mediation service: the ad event listener.
package com.ixtafen.sdkx

interface AdListener {
    fun onAdLoaded(ad: Ad) {}
    fun onAdFailedToLoad(ad: Ad, error: Exception) {}
    fun onAdShown(ad: Ad) {}
    fun onAdFailedToShow(ad: Ad, error: Exception) {}
    fun onAdClicked(ad: Ad) {}
    fun onAdClosed(ad: Ad) {}
    fun onAdRevenue(ad: Ad) {}
}
