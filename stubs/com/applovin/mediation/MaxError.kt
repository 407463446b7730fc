// Stand-in for AppLovin MAX (not the real SDK): why a load or a display failed.
package com.applovin.mediation

class MaxError(val code: Int, val message: String) {
    companion object {
        /** A show call found no ad ready, or no activity in front to show it over. */
        const val AD_NOT_READY = -24
    }
}
