// Stand-in for the maker's sdkX ad-mediation service: a listener that passes every event on to
// the listener it wraps; subclasses add their own work to some events.
package com.ixtafen.sdkx

open class WrapAdListener(protected val listener: AdListener) : AdListener {
    override fun onAdLoaded(ad: Ad) = listener.onAdLoaded(ad)
    override fun onAdFailedToLoad(ad: Ad, error: Exception) = listener.onAdFailedToLoad(ad, error)
    override fun onAdShown(ad: Ad) = listener.onAdShown(ad)
    override fun onAdFailedToShow(ad: Ad, error: Exception) = listener.onAdFailedToShow(ad, error)
    override fun onAdClicked(ad: Ad) = listener.onAdClicked(ad)
    override fun onAdClosed(ad: Ad) = listener.onAdClosed(ad)
    override fun onAdRevenue(ad: Ad) = listener.onAdRevenue(ad)
}
