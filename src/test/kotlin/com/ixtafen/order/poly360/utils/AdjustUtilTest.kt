/*
 * Counts the "event <token>" lines logged under the "Adjust" tag to see when trackEvent's
 * once-per-day and every-Nth-call gates let an event through. The last-sent day and the call count
 * live in the Paper books "adjust_day" and "adjust_num", destroyed before each test so each starts
 * unsent.
 */
package com.ixtafen.order.poly360.utils

import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The gated trackEvent overloads, seen in what reaches the Adjust stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdjustUtilTest {

    private val token = AdjustUtil.Token.RATE_5.token

    private fun sent() = ShadowLog.getLogsForTag("Adjust").count { it.msg == "event $token" }

    @Before
    fun freshInstall() {
        Paper.book("adjust_day").destroy()
        Paper.book("adjust_num").destroy()
    }

    @Test
    fun onlyDaySendsOncePerDay() {
        AdjustUtil.trackEvent(AdjustUtil.Token.RATE_5, true)
        AdjustUtil.trackEvent(AdjustUtil.Token.RATE_5, true)
        assertEquals(1, sent())
        // Writing an earlier date under the token makes the next call count as the first on a new
        // day.
        Paper.book("adjust_day").write(token, "2000-01-01")   // last sent on an earlier day
        AdjustUtil.trackEvent(AdjustUtil.Token.RATE_5, true)
        assertEquals(2, sent())
    }

    @Test
    fun onlyNumSendsOnTheNthCall() {
        // With a count of 3, the first two calls send nothing and the third sends once.
        repeat(2) { AdjustUtil.trackEvent(AdjustUtil.Token.RATE_5, true, 3) }
        assertEquals(0, sent())
        AdjustUtil.trackEvent(AdjustUtil.Token.RATE_5, true, 3)
        assertEquals(1, sent())
    }

    @Test
    fun onlyNumSendsOnALaterDayAfterMoreCallsOnASentDay() {
        // The third call sends. Calls four to six reach the count again on a day that has already
        // sent, so only one event goes out. After the day is moved back, the seventh call sends.
        repeat(6) { AdjustUtil.trackEvent(AdjustUtil.Token.RATE_5, true, 3) }
        assertEquals(1, sent())
        Paper.book("adjust_day").write(token, "2000-01-01")   // the next call is on a later day
        AdjustUtil.trackEvent(AdjustUtil.Token.RATE_5, true, 3)
        assertEquals(2, sent())
    }
}
