package com.ixtafen.ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize

/**
 * Amazon (APS) header bidding for the MAX banner: the bid, or the reason there is none, goes to
 * the banner's MAX view, which then loads.
 */
internal class AmazonBanner(private val slotId: String, private val isTablet: Boolean) {

    fun loadAd(banner: BannerAd) {
        val request = DTBAdRequest()
        request.setSizes(if (isTablet) DTBAdSize(728, 90, slotId) else DTBAdSize(320, 50, slotId))
        request.loadAd(object : DTBAdCallback {
            override fun onSuccess(response: DTBAdResponse) {
                banner.getImpl()?.apply {
                    setLocalExtraParameter("amazon_ad_response", response)
                    loadAd()
                }
            }

            override fun onFailure(error: AdError) {
                banner.getImpl()?.apply {
                    setLocalExtraParameter("amazon_ad_error", error)
                    loadAd()
                }
            }
        })
    }
}
