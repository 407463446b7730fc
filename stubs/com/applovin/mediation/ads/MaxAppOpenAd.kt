// Stand-in for AppLovin MAX (not the real SDK): an app-open ad, a closable full-screen placeholder.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdFormat

class MaxAppOpenAd(adUnitId: String, activity: Activity) :
    MaxFullscreenAd(adUnitId, activity, MaxAdFormat.APP_OPEN, "App open ad")
