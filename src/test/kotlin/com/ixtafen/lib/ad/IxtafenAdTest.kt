package com.ixtafen.lib.ad

import android.app.Activity
import android.os.Looper
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.ads.Ads
import com.ixtafen.lib.ad.manager.ActivityManager
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.tj.line3d.activity.AboutActivity
import org.junit.Assert.assertEquals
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
import java.util.concurrent.atomic.AtomicBoolean

/** A rewarded video as the app shows it: IxtafenAd, the sdkX adapter, Ads and the MAX stand-in. */
@RunWith(RobolectricTestRunner::class)
class IxtafenAdTest {

    private lateinit var activity: Activity

    /**
     * The JVM keeps the SDK's one-time set-ups from earlier tests; as at a process start, they run
     * again for this test's application, and its first activity sets up Ads.
     */
    @Before
    fun freshStart() {
        for (c in listOf(IxtafenCore::class.java, IxtafenAd::class.java, ActivityManager::class.java)) {
            (c.getDeclaredField("isInit").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
        for (f in listOf("inited", "isInitComplete")) {
            Ads::class.java.getDeclaredField(f).apply { isAccessible = true }.setBoolean(null, false)
        }
        IxtafenSdk.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    }

    private fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Shows a video, keeps it on screen for millis, closes it and returns the caller's result. */
    private fun watch(millis: Long): Boolean? {
        repeat(200) { if (!IxtafenAd.hasVideo(activity)) { idle(); Thread.sleep(10) } }
        var result: Boolean? = null
        assertTrue(IxtafenAd.showVideo(activity, null as String?) { _, isReward -> result = isReward })
        idle(millis)
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        return result
    }

    @Test
    fun aVideoWatchedToTheEndRewardsTheCaller() {
        assertEquals(true, watch(MaxRewardedAd.VIDEO_MILLIS + 100))
        assertEquals(false, watch(1000))
    }
}
