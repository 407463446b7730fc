package com.ixtafen.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.applovin.mediation.MaxError
import com.ixtafen.lib.ad.manager.ActivityManager
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * One ad unit. A show call's callback is kept until the unit sends the show's result, and then
 * dropped. Failed loads are retried after 2^n seconds (n from initRetryCount up to
 * maxRetryCount) times delayFactor, plus up to 2 s of jitter.
 */
@Suppress("UNUSED_PARAMETER")
internal abstract class BaseAd(private val activity: Activity, adUnitId: String, listener: AdListener) {

    protected val handler = Handler(Looper.getMainLooper())
    protected val initRetryCount = 1
    protected val maxRetryCount = 6
    private var oneshotCallback: ((AdResult) -> Unit)? = null

    abstract fun loadAd()

    abstract fun isLoaded(): Boolean

    abstract fun show(callback: ((AdResult) -> Unit)? = null)

    /**
     * Shows the ad as soon as it is loaded, if that happens within delayMillis; else not at all.
     */
    fun showDelay(delayMillis: Long) {
        val deadline = SystemClock.uptimeMillis() + delayMillis
        handler.post(object : Runnable {
            override fun run() {
                if (isLoaded()) show() else if (SystemClock.uptimeMillis() < deadline) handler.postDelayed(this, 100)
            }
        })
    }

    /** The activity in front, else the one the unit was made with. */
    protected fun getCurrentActivity(): Activity = ActivityManager.getNowActivity() ?: activity

    protected fun log(msg: String) {
        Log.d("IxtafenAds", msg)
    }

    /** A unit with no fill waits twice as long before it tries again. */
    protected fun delayFactor(error: MaxError): Long = if (error.code == NO_FILL) 2L else 1L

    protected fun retryDelay(retryAttempt: Int, error: MaxError): Long =
        TimeUnit.SECONDS.toMillis(2.0.pow(min(maxRetryCount, retryAttempt)).toLong()) * delayFactor(error) + (Math.random() * 2000L).toLong()

    protected fun getNetworkExecutor(): Executor = networkExecutor

    protected fun setOneshotCallback(callback: ((AdResult) -> Unit)?) {
        oneshotCallback = callback
    }

    protected fun sendResult(result: AdResult) {
        val callback = oneshotCallback
        oneshotCallback = null
        callback?.invoke(result)
    }

    private companion object {
        /** MAX's error code for a load that found no ad. */
        const val NO_FILL = 204
        val networkExecutor: Executor = Executors.newSingleThreadExecutor()
    }
}
