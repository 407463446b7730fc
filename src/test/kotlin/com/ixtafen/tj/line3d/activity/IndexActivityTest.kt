package com.ixtafen.tj.line3d.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.ad.core.IxtafenAdConfig
import com.ixtafen.ad.list.IxtafenAdList
import com.ixtafen.lib.ad.freshAdStart
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.database.TbImageObj
import com.ixtafen.tj.line3d.dialog.ShareAppDialog
import com.ixtafen.tj.line3d.dialog.StrengthDialog
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import com.tjbaobao.framework.utils.Tools
import io.paperdb.Paper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The level grid as a user meets it, on levels stored as the launcher stores them. */
@RunWith(RobolectricTestRunner::class)
class IndexActivityTest {

    /**
     * Paper keeps its books for the whole JVM, a fresh install each test starts with none stored. The click
     * debounce keeps its last click too, at a clock time that the next test's clicks can meet again, and the
     * promo list the one another test loaded. The ad SDK hooks the front activity and its adapter up once per
     * process, to the first test's application: here they are set up again for this test's one.
     */
    @Before
    fun freshInstall() {
        Paper.book(PaperUtil.BOOK_GAME_CONFIG).destroy()
        Tools::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        listOf("isConfigSuccess" to false, "mConfigInfo" to null).forEach { (name, value) ->
            IxtafenAdList::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        freshAdStart()
    }

    /** Stores the levels 001, 002, ... in order, with the given lock types. */
    private fun levels(count: Int, lockType: (Int) -> Int = { 0 }) {
        for (i in 1..count) TbImageDAO.add(TbImageObj().apply {
            code = "%03d".format(i)
            resPath = "res/$code.svg"
            createTime = code
            this.lockType = lockType(i)
        })
    }

    /** Marks levels finished as the game screen does, with the picture of each. */
    private fun finish(vararg numbers: Int) = numbers.map { "%03d".format(it) }.forEach {
        TbImageDAO.changeFinish(it, true)
        TbImageDAO.changeImagePath(it, "/images/$it.png")
    }

    /** Runs the main looper while the list loads on its IO thread and the animations play. */
    private fun idle(ms: Long = 2000) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private lateinit var controller: ActivityController<IndexActivity>

    private fun grid(): IndexActivity {
        controller = Robolectric.buildActivity(IndexActivity::class.java).setup()
        idle()
        return controller.get()
    }

    /** Leaves the grid for the level it opened, which is finished there, and comes back with its result. */
    private fun playAndFinish(grid: IndexActivity, number: Int): Intent {
        val game = shadowOf(grid).nextStartedActivityForResult
        controller.pause().stop()
        finish(number)
        controller.restart().start()
        shadowOf(grid).receiveResult(game.intent, Activity.RESULT_OK, Intent().putExtra("code", "%03d".format(number)))
        controller.resume()
        idle()
        return game.intent
    }

    private fun cell(grid: Activity, position: Int): View {
        val list = grid.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(position)
        idle(200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun click(grid: Activity, position: Int) {
        cell(grid, position).performClick()
        idle()
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun shownDialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    @Test
    fun batchesOfEighteenOpenEveryFourteenCompletions() {
        levels(40)
        // completed, levels listed, footer type (2: more behind the lock, 3: all listed), completions still needed
        for ((completed, listed, footer, more) in listOf(listOf(0, 18, 2, 14), listOf(20, 36, 2, 8), listOf(28, 40, 3, 14))) {
            finish(*(1..completed).toList().toIntArray())
            val adapter = grid().infoAdapter
            assertEquals(listed + 1, adapter.itemCount)
            assertEquals(footer, adapter.getItemViewType(listed))
            assertEquals(more, adapter.levelsToUnlock)
        }
        // the first grid asked for consent, which the consent stand-in gives
        assertTrue(AppConfigUtil.IS_SHOW_POLICY.value())
    }

    @Test
    fun theFourteenthCompletionUnlocksTheNextBatch() {
        levels(40)
        finish(*(1..13).toList().toIntArray())
        val grid = grid()
        click(grid, 13)
        playAndFinish(grid, 14)
        idle()
        assertEquals(37, grid.infoAdapter.itemCount)
        // with every level listed a completion has nothing left to unlock
        finish(*(15..28).toList().toIntArray())
        val all = grid()
        click(all, 28)
        playAndFinish(all, 29)
        assertFalse(all.infoAdapter.isLevelAnim)
    }

    @Test
    fun aLevelOpensWithStrengthOrAsVipAndBackFinishedItShowsItsImageAndStars() {
        levels(18)
        finish(4)
        TbImageDAO.changePlayTime("004", 100)
        val grid = grid()
        // level 4 took 100 s: two stars
        val stars = cell(grid, 3).findViewById<ImageView>(R.id.ivStar3)
        assertEquals(R.drawable.ic_list_star, shadowOf(stars.drawable).createdFromResId)

        click(grid, 0)
        val game = playAndFinish(grid, 1)
        assertEquals(GameActivity::class.java.name, game.component!!.className)
        assertEquals(1, game.getIntExtra("level", 0))
        assertEquals("001", game.getStringExtra("code"))
        assertEquals("res/001.svg", game.getStringExtra("resPath"))
        assertFalse(game.getBooleanExtra("isFinish", true))
        // back from the level, finished
        val finished = cell(grid, 0)
        assertEquals(View.INVISIBLE, finished.findViewById<View>(R.id.tvPosition).visibility)
        assertEquals(View.VISIBLE, finished.findViewById<View>(R.id.llStar).visibility)
        // the tutorial's broadcast refreshes the levels it names
        finish(3)
        grid.sendBroadcast(Intent("tj_update_action").putExtra("code1", "003"))
        idle()
        assertEquals(View.VISIBLE, cell(grid, 2).findViewById<View>(R.id.llStar).visibility)

        // no strength left: the energy dialog instead of the level
        AppConfigUtil.STRENGTH_NUM.value(0)
        click(grid, 1)
        assertNull(shadowOf(grid).nextStartedActivityForResult)
        assertTrue(shownDialog() is StrengthDialog)
        shownDialog()!!.dismiss()
        // a VIP plays without strength
        AppConfigUtil.IS_VIP.value(true)
        click(grid, 1)
        assertEquals("002", shadowOf(grid).nextStartedActivityForResult.intent.getStringExtra("code"))
    }

    @Test
    fun theGridOpensAgainAtTheLastOpenedLevelPastThePromoCells() {
        levels(18)
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"count": 1, "offset": 2, "repeat": true, "interval": 3, "interval2": 3,
            "configs": [{"weight": 1, "ad_id": "a", "adgroup_id": "g", "file_id": "f", "ad_type": "list", "pkg": "com.a",
            "locales": {"default": {"caption": "A", "alternativeText": "", "mime": "image/png", "url": "a.png", "hash": "h"}}}]}"""))
        System.setProperty(IxtafenAdConfig.URL_SETTING, server.url("/").toString())
        repeat(500) { if (IxtafenAdList.getConfigInfo() == null) Thread.sleep(10) }
        // levels 1 and 2, a promo, levels 3 to 5, a promo, ...: level 12 is cell 15, in the row of cell 14
        val grid = grid()
        click(grid, 15)
        assertEquals("012", shadowOf(grid).nextStartedActivityForResult.intent.getStringExtra("code"))
        val list = grid().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(14, (list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition())
        System.clearProperty(IxtafenAdConfig.URL_SETTING)
        server.shutdown()
    }

    @Test
    fun aVideoUnlocksAVideoLevelAndMarksItBought() {
        levels(18) { if (it == 5) 1 else 0 }
        val grid = grid()
        click(grid, 4)
        // the rewarded video, watched to the end and closed
        idle(MaxRewardedAd.VIDEO_MILLIS + 100)
        shownDialog()!!.dismiss()
        idle()
        assertTrue(TbImageDAO.getDataByCode("005").isBuy)
        assertEquals("005", shadowOf(grid).nextStartedActivityForResult.intent.getStringExtra("code"))
    }

    @Test
    fun theEnergyVideoAddsOneAndTheTopBarOpensSettingsAndExits() {
        levels(18)
        val grid = grid()
        grid.view<View>(R.id.tvEnergy).performClick()
        idle(200)
        shownDialog()!!.findViewById<View>(R.id.llVideo).performClick()
        idle(200)
        // the rewarded video, watched to the end and closed: the +1 shows for a second over the new count
        idle(MaxRewardedAd.VIDEO_MILLIS + 100)
        shownDialog()!!.dismiss()
        idle(4000)
        assertEquals("6", grid.view<TextView>(R.id.tvEnergy).text.toString())
        assertNull(shownDialog())

        grid.view<View>(R.id.ivSetting).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(grid).nextStartedActivity.component!!.className)
        grid.onBackPressed()
        assertEquals(grid.getString(R.string.app_click_exit_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(grid.isFinishing)
        grid.onBackPressed()
        assertTrue(grid.isFinishing)
    }

    @Test
    fun afterEightCompletionsTheAppIsOfferedForSharing() {
        levels(18)
        AppConfigUtil.GAME_COMPLETE_NUM.value(8)
        val grid = grid()
        val dialog = shownDialog() as ShareAppDialog
        assertFalse(AppConfigUtil.IS_SHARE_FIRST.value())
        dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue).performClick()
        idle()
        val chooser = shadowOf(grid).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("share.png"))
    }
}
