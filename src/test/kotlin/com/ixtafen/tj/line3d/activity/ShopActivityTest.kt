/*
 * Runs the weekly purchase through ShopActivity and ShopTryActivity and expects VIP only once
 * StoreOwns reports the first subscription SKU as owned. buyWeekly clears ownership and VIP and
 * taps the buy button while nothing is owned, checking that no SubSuccessDialog is showing. It
 * then registers the plan and taps again: the thank-you dialog must show, and dismissing it must
 * finish the shop. The After hook clears ownership so later tests start with nothing owned.
 */
package com.ixtafen.tj.line3d.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.ixtafen.lib.billing.StoreOwns
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.dialog.SubSuccessDialog
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import com.tjbaobao.framework.utils.Tools
import io.paperdb.Paper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The weekly plan bought in both shops, with the billing stand-in unpaid, then owning the plan. */
@RunWith(RobolectricTestRunner::class)
class ShopActivityTest {

    /** Paper keeps its books for the whole JVM, and the click debounce its last click, at a clock time this test can meet. */
    @Before
    fun freshInstall() {
        Paper.book(PaperUtil.BOOK_GAME_CONFIG).destroy()
        // setLong with a null receiver writes the static field in Tools, so the first tap in each
        // test passes the debounce.
        Tools::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    }

    @After
    fun unpaid() = StoreOwns.nothing()

    private fun buyWeekly(shop: Class<out Activity>, button: Int) {
        StoreOwns.nothing()
        AppConfigUtil.IS_VIP.value(false)
        val controller = Robolectric.buildActivity(shop).setup()
        val activity = controller.get()
        fun buy() {
            activity.findViewById<View>(button).performClick()
            // past the click debounce
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        buy()
        assertFalse(AppConfigUtil.isVip())
        assertFalse(ShadowDialog.getLatestDialog() is SubSuccessDialog && ShadowDialog.getLatestDialog().isShowing)

        // The owned product is the first entry of IndexActivity.subsSKUS, under the subs type.
        StoreOwns.product("subs", IndexActivity.subsSKUS[0])
        buy()
        assertTrue(AppConfigUtil.isVip())
        val thanks = ShadowDialog.getLatestDialog()
        assertTrue(thanks is SubSuccessDialog && thanks.isShowing)
        thanks.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing the thank-you dialog finishes the shop; the controller is then torn down so
        // the next shop runs on its own.
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun aPlanMakesVipOnlyWhenTheStoreReportsItBought() {
        buyWeekly(ShopActivity::class.java, R.id.llBuy1)
        // Both shops run in one test, and each call resets ownership and VIP before buying.
        buyWeekly(ShopTryActivity::class.java, R.id.tvSubmit)
    }
}
