/*
 * Opens the level grid while the billing list holds two active purchases, a "weekly" subscription
 * and a non-consumable "noads" product. It then checks the VIP and remove-ad flags and the energy
 * badge. IxtafenBilling.purchases is static, so the After hook empties it for later tests.
 */
package com.ixtafen.lib.billing

import android.os.Looper
import android.widget.TextView
import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.info.PurchaseInfo
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.activity.IndexActivity
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import io.paperdb.Paper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The level grid's billing set-up, with the billing stand-in set paid (test code of its package). */
@RunWith(RobolectricTestRunner::class)
class BillingAtStartTest {

    @After
    fun unpaid() = IxtafenBilling.purchases.clear()

    @Test
    fun anActiveSubscriptionMakesVipAndNoAdsInTheHistoryRemovesAds() {
        // Destroying the game-config book starts from a fresh install with neither flag stored.
        Paper.book(PaperUtil.BOOK_GAME_CONFIG).destroy()
        IxtafenBilling.purchases.add(PurchaseInfo("subs", listOf(ProductInfo("weekly", "subs", "")), true))
        val noAds = "inapp-non-consumable"
        IxtafenBilling.purchases.add(PurchaseInfo(noAds, listOf(ProductInfo("noads", noAds, "")), true))
        val grid = Robolectric.buildActivity(IndexActivity::class.java).setup()
        // Idling the main looper runs the work the grid posted during set-up before the flags are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppConfigUtil.isVip())
        assertTrue(AppConfigUtil.isRemoveAd())
        // back on the grid the energy badge is the unlimited icon
        grid.pause().resume()
        // The pause and resume redraw the badge, and an empty text is what the test takes as no
        // energy count.
        assertEquals("", grid.get().findViewById<TextView>(R.id.tvEnergy).text.toString())
    }
}
