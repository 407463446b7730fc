// Stand-in for AppLovin MAX (not the real SDK): one loaded ad. Every impression of a placeholder
// pays the same revenue.
package com.applovin.mediation

class MaxAd(val adUnitId: String, val format: MaxAdFormat) {
    val networkName = "AppLovin"

    /** USD paid for the impression. */
    val revenue = 0.01
}
