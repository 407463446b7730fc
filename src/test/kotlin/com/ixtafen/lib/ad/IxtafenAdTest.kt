/*
 * Runs the ad stack under Robolectric and restarts the SDK before each test. A rewarded video
 * rewards only when it is watched long enough, and an unknown adapter class in the metadata leaves
 * no video. A banner survives a load failure after its screen is destroyed, and an interstitial
 * that cannot display reports FAIL.
 */
package com.ixtafen.lib.ad

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.ads.Ads
import com.ixtafen.lib.ad.adapter.EmptyAdAdapter
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.tj.line3d.activity.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A rewarded video, an interstitial and a banner as the app shows them: IxtafenAd, the sdkX
 * adapter, Ads and the MAX stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class IxtafenAdTest {

    private lateinit var activity: Activity

    @Before
    fun freshStart() {
        // Resets the one-time set-ups so that this test's activity sets up Ads again.
        freshAdStart()
        activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    }

    private fun idle(millis: Long = 0) {
        // idleFor moves the looper's clock ahead by millis and runs whatever becomes due, so ad
        // timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Shows a video, keeps it on screen for millis, closes it and returns the caller's result. */
    private fun watch(millis: Long): Boolean? {
        // Waits up to 200 rounds for a video to load, idling and sleeping 10 ms each round.
        repeat(200) { if (!IxtafenAd.hasVideo(activity)) { idle(); Thread.sleep(10) } }
        var result: Boolean? = null
        // The callback writes result, so null comes back if it never runs.
        assertTrue(IxtafenAd.showVideo(activity, null as String?) { _, isReward -> result = isReward })
        idle(millis)
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        return result
    }

    @Test
    fun aMissingAdapterClassLeavesTheEmptyAdapter() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        // Keeps the existing metadata and adds an adapter class name that cannot be loaded.
        info.metaData = (info.metaData ?: Bundle()).apply { putString("ixtafen_ad_adapter", "com.example.NoAdapter") }
        // The empty adapter is set first, so hasVideo reads false after the restart only if the
        // unknown class did not replace it.
        IxtafenAd.setAdAdapter(EmptyAdAdapter())
        freshAdStart()
        assertFalse(IxtafenAd.hasVideo(activity))
    }

    @Test
    fun aVideoWatchedToTheEndRewardsTheCaller() {
        // A view longer than VIDEO_MILLIS is rewarded, and one of 1000 ms is not.
        assertEquals(true, watch(MaxRewardedAd.VIDEO_MILLIS + 100))
        assertEquals(false, watch(1000))
    }

    @Test
    fun aBannerLeftOnAClosedScreenOutlivesAFailedLoad() {
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup()
        Ads.showBanner(Gravity.BOTTOM)
        idle()
        val banner = screen.get().findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<MaxAdView>().single()
        screen.pause().stop().destroy()
        // the stand-in never fails a load, so the test reports the no-fill itself
        val listener = MaxAdView::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(banner)
        (listener as MaxAdViewAdListener).onAdLoadFailed(banner.adUnitId, MaxError(204, "no fill"))
        // Ten seconds of looper time let any follow-up to the failure run; the test passes as long
        // as nothing throws.
        idle(10_000)
    }

    @Test
    fun anInterstitialThatCannotDisplayAnswersFail() {
        repeat(200) { if (!Ads.hasAd(AdType.INTERSTITIAL)) { idle(); Thread.sleep(10) } }
        assertTrue(Ads.hasAd(AdType.INTERSTITIAL))
        // with no activity in front, the network reports a display failure
        Robolectric.buildActivity(AboutActivity::class.java).setup().pause()
        activity.finish()
        var result: AdResult? = null
        Ads.showAd(AdType.INTERSTITIAL) { result = it }
        // The callback has already run by the time showAd returns.
        assertEquals(AdResult.FAIL, result)
    }
}
