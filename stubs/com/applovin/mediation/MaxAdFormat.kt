// Stand-in for AppLovin MAX (not the real SDK): ad formats.
package com.applovin.mediation

import android.content.Context
import com.applovin.sdk.AppLovinSdkUtils

enum class MaxAdFormat(val label: String) {
    BANNER("BANNER"),
    INTERSTITIAL("INTER"),
    REWARDED("REWARDED"),
    APP_OPEN("APPOPEN"),
    NATIVE("NATIVE");

    /** Banner size in dp: 728x90 on a tablet, else 320x50. */
    fun getAdaptiveSize(context: Context): AppLovinSdkUtils.Size =
        if (AppLovinSdkUtils.isTablet(context)) AppLovinSdkUtils.Size(728, 90) else AppLovinSdkUtils.Size(320, 50)
}
