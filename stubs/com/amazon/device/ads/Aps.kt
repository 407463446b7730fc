// Stand-in for Amazon Publisher Services (APS, not the real SDK): banner header bidding for MAX.
// Registration only records its settings; a bid request answers at once with a bid for its size.
package com.amazon.device.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

enum class DTBAdNetwork { MAX }

class DTBAdNetworkInfo(val network: DTBAdNetwork)

object AdRegistration {
    var appId: String? = null
        private set
    var mediationProvider: DTBAdNetwork? = null
        private set
    var adNetworkInfo: DTBAdNetworkInfo? = null
        private set

    @JvmStatic
    fun getInstance(appId: String, context: Context): AdRegistration {
        this.appId = appId
        return this
    }

    @JvmStatic
    fun setMediationProvider(network: DTBAdNetwork) {
        mediationProvider = network
    }

    @JvmStatic
    fun setAdNetworkInfo(info: DTBAdNetworkInfo) {
        adNetworkInfo = info
    }
}

/** Size in dp of the banner slot bid on. */
class DTBAdSize(val width: Int, val height: Int, val slotUUID: String)

class DTBAdResponse(val size: DTBAdSize)

class AdError(val code: Int, val message: String)

interface DTBAdCallback {
    fun onSuccess(response: DTBAdResponse)
    fun onFailure(error: AdError)
}

class DTBAdRequest {
    private val sizes = ArrayList<DTBAdSize>()

    fun setSizes(vararg sizes: DTBAdSize) {
        this.sizes.clear()
        this.sizes.addAll(sizes)
    }

    /** Fails when no size is set or the app was not registered. */
    fun loadAd(callback: DTBAdCallback) {
        Handler(Looper.getMainLooper()).post {
            val size = sizes.firstOrNull()
            if (size == null || AdRegistration.appId == null) callback.onFailure(AdError(1, "no slot or no registration"))
            else callback.onSuccess(DTBAdResponse(size))
        }
    }
}
