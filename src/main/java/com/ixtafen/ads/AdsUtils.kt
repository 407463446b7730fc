package com.ixtafen.ads

import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdType

/**
 * An sdkX setting: the app's string resource of that name (res/values/sdkx.xml), or null when the
 * app has none.
 */
internal fun getSdkXString(key: String): String? {
    val context = IxtafenCore.getContext() ?: return null
    val id = context.resources.getIdentifier(key, "string", context.packageName)
    return if (id == 0) null else context.getString(id)
}

internal fun String?.isValid(): Boolean = !isNullOrBlank()

internal fun safeRun(block: () -> Unit) = safeRun({}, block)

/** Runs block; if it throws, logs the error and runs onError. */
internal fun safeRun(onError: () -> Unit, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        Log.e("IxtafenAds", "safeRun", e)
        onError()
    }
}

internal fun MaxAd.toAd(): Ad = Ad(
    when (format) {
        MaxAdFormat.BANNER -> AdType.BANNER
        MaxAdFormat.INTERSTITIAL -> AdType.INTERSTITIAL
        MaxAdFormat.REWARDED -> AdType.VIDEO
        MaxAdFormat.APP_OPEN -> AdType.SPLASH
        MaxAdFormat.NATIVE -> AdType.NATIVE
    }, networkName, adUnitId
)
