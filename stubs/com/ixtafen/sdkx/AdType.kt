// Stand-in for the maker's sdkX ad-mediation service (not served by any registry): the ad kinds.
package com.ixtafen.sdkx

enum class AdType {
    VIDEO,
    INTERSTITIAL,
    BANNER,
    SPLASH,
    NATIVE
}
