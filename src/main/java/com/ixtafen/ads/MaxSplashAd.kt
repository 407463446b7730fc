package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType

/**
 * 三方Splash广告: the MAX app-open ad.
 */
internal class MaxSplashAd(activity: Activity, adUnitId: String, listener: AdListener) :
    FullScreenAd(activity, adUnitId, listener, AdType.SPLASH, MaxAppOpenAd(adUnitId, activity))
