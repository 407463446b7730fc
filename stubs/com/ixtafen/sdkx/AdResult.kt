// Stand-in for the maker's sdkX ad-mediation service: the result a show call reports to its caller.
package com.ixtafen.sdkx

enum class AdResult {
    /** The ad was shown and closed (for a rewarded ad: watched to the end, so the reward is due). */
    COMPLETE,

    /** No ad could be shown. */
    FAIL
}
