package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType

/**
 * Rewarded video on MAX: its show reports COMPLETE only when the reward was earned.
 */
internal class RewardedAd(activity: Activity, adUnitId: String, listener: AdListener) :
    FullScreenAd(activity, adUnitId, listener, AdType.VIDEO, MaxRewardedAd(adUnitId, activity))
