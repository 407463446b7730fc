/*
 * Initializes EwEventSDK with Firebase and Yifan and checks where each event and user property
 * goes, using the platforms' SENT lists and a registered OnEventActionListener. The sends covered
 * are the open events, a plain event, one sent through a platform handle, one limited to Yifan,
 * and a screen-time event.
 */
package com.ixtafen.event

import android.app.Activity
import android.os.Looper
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtafen.event.analytics.AnalyticsManagerImp
import com.ixtafen.event.interf.OnEventActionListener
import com.ixtafen.status.EwStatusSDK
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EwEventSDKTest {
    @Test
    fun eventsReachTheEnabledPlatformsWithTheirProperties() {
        val app = RuntimeEnvironment.getApplication()
        // Empties the SENT lists so that only this test's sends are counted.
        listOf(FirebaseAnalytics.SENT, YFDataAgent.SENT, MobclickAgent.SENT).forEach { it.clear() }
        val heard = mutableListOf<String>()
        EwEventSDK.addOnEventActionListener(object : OnEventActionListener {
            override fun onEvent(eventName: String, params: Map<String, Any>) { heard += eventName }
            override fun onUserProperty(propertyName: String, propertyValue: String) { heard += propertyName }
        })
        EwEventSDK.initialize(app, EwEventSDK.getFIREBASE(), EwEventSDK.getYIFAN())
        shadowOf(Looper.getMainLooper()).idle()
        // Opening reports the first version as a user property before the ew_app_open event.
        val opened = listOf("property ew_first_version=1.0.0", "event ew_app_open {}")
        assertEquals(opened, YFDataAgent.SENT)
        assertEquals("1.0.0", EwStatusSDK.getString("ew_first_version"))

        EwEventSDK.logEvent(app, "level_end", mapOf("level" to 3, "mode" to "daily"))
        assertEquals(opened + "event level_end {level=3, mode=daily}", FirebaseAnalytics.SENT)
        // through one platform's handle, or with one set as the only platform
        EwEventSDK.getYIFAN().logEvent(app, "popup_window", mapOf("popup_id" to "non_gametime"))
        AnalyticsManagerImp.onlyYiFanEvent = true
        EwEventSDK.logEvent(app, "only_yifan")
        AnalyticsManagerImp.onlyYiFanEvent = false
        // Three Firebase entries, the two open ones plus level_end, mean that neither popup_window
        // nor only_yifan reached Firebase.
        assertEquals(3, FirebaseAnalytics.SENT.size)
        assertEquals("event only_yifan {}", YFDataAgent.SENT.last())

        // the time on a screen, when it lasts 5 s or more
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Waits past the 5 s minimum, so pausing the screen produces an ew_screen event.
        Thread.sleep(5000)
        activity.pause()
        assertTrue(FirebaseAnalytics.SENT.last().matches(Regex("event ew_screen \\{use_time=\\d+, view=Activity}")))
        // Umeng is not enabled (what it holds is the game's own events)
        assertTrue(MobclickAgent.SENT.none { it.startsWith("event level_end") })
        // The listener hears all six names in the order they were sent, whichever platforms
        // received them.
        assertEquals(listOf("ew_first_version", "ew_app_open", "level_end", "popup_window", "only_yifan", "ew_screen"), heard)
    }
}
