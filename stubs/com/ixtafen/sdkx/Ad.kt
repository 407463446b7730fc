// Stand-in for the maker's sdkX ad-mediation service: one ad as reported to the listeners.
package com.ixtafen.sdkx

data class Ad(
    val type: AdType,
    val platform: String,
    val adUnitId: String,
    val revenue: AdRevenue? = null
)
