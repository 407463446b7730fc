// Stand-in for the maker's sdkX ad-mediation service: the revenue paid for one impression.
package com.ixtafen.sdkx

data class AdRevenue(val value: Double, val currency: String)
