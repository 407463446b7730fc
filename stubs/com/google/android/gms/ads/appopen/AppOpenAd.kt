// Stand-in for Google Mobile Ads (not the real SDK): an app-open ad. A load answers at once with an
// ad; shown, it is a full-screen placeholder that the user closes with Close or Back. An ad shows
// once.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class AppOpenAd private constructor(val adUnitId: String) {

    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var isShown = false

    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        if (isShown || activity.isFinishing) {
            callback?.onAdFailedToShowFullScreenContent(AdError(0, "the ad was shown already or the activity is finishing"))
            return
        }
        isShown = true
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
            addView(TextView(activity).apply {
                text = "App open ad"
                textSize = 20f
                setTextColor(Color.WHITE)
            })
            addView(Button(activity).apply {
                text = "Close"
                setOnClickListener { dialog.dismiss() }
            })
        })
        dialog.setOnShowListener { callback?.onAdShowedFullScreenContent() }
        dialog.setOnDismissListener { callback?.onAdDismissedFullScreenContent() }
        dialog.show()
    }

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(error: LoadAdError) {}
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            // Every load here succeeds with a new ad on the next main-loop turn, and the context
            // and request go unused; a Google Mobile Ads load goes to the network and can end in
            // onAdFailedToLoad.
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(AppOpenAd(adUnitId)) }
        }
    }
}
