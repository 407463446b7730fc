// Stand-in for AppLovin MAX (not the real SDK): an interstitial, a closable full-screen placeholder.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdFormat

class MaxInterstitialAd(adUnitId: String, activity: Activity) :
    MaxFullscreenAd(adUnitId, activity, MaxAdFormat.INTERSTITIAL, "Ad")
