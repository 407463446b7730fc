package com.ixtafen.lib.ad

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.lib.ad.adapter.EmptyAdAdapter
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

/** A rewarded video as the app shows it: IxtafenAd, the sdkX adapter, Ads and the MAX stand-in. */
@RunWith(RobolectricTestRunner::class)
class IxtafenAdTest {

    private lateinit var activity: Activity

    @Before
    fun freshStart() {
        freshAdStart()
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
    fun aMissingAdapterClassLeavesTheEmptyAdapter() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        info.metaData = (info.metaData ?: Bundle()).apply { putString("ixtafen_ad_adapter", "com.example.NoAdapter") }
        IxtafenAd.setAdAdapter(EmptyAdAdapter())
        freshAdStart()
        assertFalse(IxtafenAd.hasVideo(activity))
    }

    @Test
    fun aVideoWatchedToTheEndRewardsTheCaller() {
        assertEquals(true, watch(MaxRewardedAd.VIDEO_MILLIS + 100))
        assertEquals(false, watch(1000))
    }
}
