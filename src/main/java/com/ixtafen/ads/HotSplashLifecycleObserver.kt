package com.ixtafen.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 热启动插屏: observes the process. The hot-start interstitial loads when the process starts and
 * shows when the app comes back from the background.
 */
internal class HotSplashLifecycleObserver : LifecycleEventObserver {
    private var isBackground = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> Ads.loadHotInterstitial()
            Lifecycle.Event.ON_STOP -> isBackground = true
            Lifecycle.Event.ON_START -> if (isBackground) {
                isBackground = false
                Ads.showHotInterstitialIfAvailable()
            }
            else -> {}
        }
    }
}
