// Stand-in for AppLovin MAX (not the real SDK): what its full-screen ads share. An ad loads at
// once; shown, it is a full-screen placeholder over the activity in front that the user closes
// with Close or Back. Each display pays the revenue of one impression.
package com.applovin.mediation.ads

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinSdk
import java.lang.ref.WeakReference

abstract class MaxFullscreenAd internal constructor(
    val adUnitId: String,
    activity: Activity,
    private val format: MaxAdFormat,
    private val title: String
) {
    private val sdk = AppLovinSdk.getInstance(activity)
    private val creator = WeakReference(activity)
    internal val mainHandler = Handler(Looper.getMainLooper())
    internal var adListener: MaxAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private var loaded: MaxAd? = null

    val isReady: Boolean get() = loaded != null

    fun setListener(listener: MaxAdListener?) {
        adListener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    /**
     * A load here never fails and needs no network: it reports an ad ready on the next main-loop
     * turn, while a MAX load can end in onAdLoadFailed.
     */
    fun loadAd() {
        mainHandler.post {
            if (loaded == null) loaded = MaxAd(adUnitId, format)
            adListener?.onAdLoaded(loaded!!)
        }
    }

    fun showAd() {
        val activity = sdk.currentActivity ?: creator.get()?.takeUnless { it.isFinishing }
        val ad = loaded
        if (ad == null || activity == null) {
            adListener?.onAdDisplayFailed(ad ?: MaxAd(adUnitId, format), MaxError(MaxError.AD_NOT_READY, "no ad ready or no activity in front"))
            return
        }
        loaded = null
        activity.runOnUiThread { display(activity, ad) }
    }

    private fun display(activity: Activity, ad: MaxAd) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val status = TextView(activity).apply { setTextColor(Color.LTGRAY) }
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
            addView(TextView(activity).apply {
                text = title
                textSize = 20f
                setTextColor(Color.WHITE)
            })
            addView(status)
            // The placeholder has nothing to tap but Close, so onAdClicked never comes here,
            // unlike in MAX, which reports clicks on the ad.
            addView(Button(activity).apply {
                text = "Close"
                setOnClickListener { dialog.dismiss() }
            })
        }
        dialog.setContentView(layout)
        dialog.setOnShowListener {
            adListener?.onAdDisplayed(ad)
            revenueListener?.onAdRevenuePaid(ad)
            onDisplayed(ad, status)
        }
        dialog.setOnDismissListener {
            mainHandler.removeCallbacksAndMessages(null)
            adListener?.onAdHidden(ad)
        }
        dialog.show()
    }

    internal open fun onDisplayed(ad: MaxAd, status: TextView) {}
}
