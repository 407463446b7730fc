/*
 * Opens GameActivity for level 1 with the extras the grid sends, on a fresh game-config book and a
 * stored "001" row. The tests cover strength costs, help paid by tip, VIP or rewarded video,
 * first-completion bookkeeping and best time, and saving the picture. Engine loads and saves
 * finish in the background. until polls a condition up to 300 times, each round idling 50 ms of
 * looper time and sleeping 5 ms. If the condition never holds it throws an AssertionError naming
 * what never happened.
 */
package com.ixtafen.tj.line3d.activity

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.lib.ad.freshAdStart
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.database.TbImageObj
import com.ixtafen.tj.line3d.dialog.ExitTipDialog
import com.ixtafen.tj.line3d.dialog.GameCompleteDialog
import com.ixtafen.tj.line3d.ui.StarAnimView
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import com.tjbaobao.framework.utils.Tools
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The game screen over the engine stand-in: level 1 ("001") opened as the grid opens it. */
@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    @Before
    fun freshInstall() {
        Paper.book(PaperUtil.BOOK_GAME_CONFIG).destroy()
        // The only stored level, whose code and path open always passes.
        TbImageDAO.add(TbImageObj().apply { code = "001"; resPath = "res/001.svg"; version = 1; createTime = "2026-01-01 00:00:00" })
    }

    /**
     * isFinish opens the level as already finished. Touches then cost nothing and back leaves
     * without asking, as the second test checks.
     */
    private fun open(isFinish: Boolean): ActivityController<GameActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java)
            .putExtra("level", 1).putExtra("code", "001").putExtra("resPath", "res/001.svg").putExtra("isFinish", isFinish)
        return Robolectric.buildActivity(GameActivity::class.java, intent).setup()
    }

    /**
     * Advances only the main looper's clock; background threads also need the real sleeps done by
     * until and the callers.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun until(what: String, check: () -> Boolean) {
        repeat(300) {
            if (check()) return
            idle(50)
            Thread.sleep(5)
        }
        throw AssertionError(what)
    }

    /** A tap past the click debounce, which remembers the last click of any test in this JVM. */
    private fun click(game: Activity, id: Int) {
        // While Tools.cantOnclik() is true a click would be dropped, so idle until it clears and
        // add 500 ms before clicking.
        while (Tools.cantOnclik()) idle(50)
        idle(500)
        game.findViewById<View>(id).performClick()
    }

    private fun touch(game: Activity) {
        // A single ACTION_DOWN at (10, 10) is all the screen needs to count a touch.
        game.findViewById<View>(R.id.touchView).dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0))
    }

    /** Replay as a user taps it; the engine answers with didLoaded and the level box flips away. */
    private fun replay(game: Activity) {
        click(game, R.id.ivReplay)
        until("didLoaded") { game.findViewById<View>(R.id.levelLayout).visibility == View.GONE }
    }

    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Help, then the complete dialog; gives the seconds it shows. */
    private fun helpToComplete(game: Activity): Int {
        click(game, R.id.llHelp)
        until("complete dialog") { shownDialog() is GameCompleteDialog }
        val time = shownDialog()!!.findViewById<TextView>(R.id.tvTime).text.toString()
        // The shown time has minutes and seconds split by apostrophes, so "1'05'" gives 1 * 60 + 5
        // = 65 s.
        return time.substringBefore("'").toInt() * 60 + time.substringAfter("'").substringBefore("'").toInt()
    }

    @Test
    fun firstCompletionCountsSavesAndReturnsTheCode_replayKeepsTheBestTime() {
        // Four completions so far, so the first completion here should make it 5.
        AppConfigUtil.GAME_COMPLETE_NUM.value(4)
        val game = open(false).get()
        replay(game)
        // Over a second of play, so the saved time is above zero.
        Thread.sleep(1100)
        val time = helpToComplete(game)
        // Finishing through help still lights the third star.
        assertTrue(shownDialog()!!.findViewById<StarAnimView>(R.id.ivStar3).isOn)
        until("saved") { TbImageDAO.getDataByCode("001").isFinish }
        val row = TbImageDAO.getDataByCode("001")
        assertTrue(time > 0)
        assertEquals(time, row.playTime)
        assertEquals(GameActivity.getPreImgPath("001"), row.imagePath)
        assertTrue(File(row.imagePath).exists())
        assertEquals(5, AppConfigUtil.GAME_COMPLETE_NUM.value<Int>())
        // help took one strength, three stars gave it back
        assertEquals(5, AppConfigUtil.STRENGTH_NUM.value<Int>())
        assertEquals(Activity.RESULT_OK, shadowOf(game).resultCode)
        assertEquals("001", shadowOf(game).resultIntent.getStringExtra("code"))

        // the grid opens it again as finished; a replay counts play time across a pause, is not a
        // first completion and keeps a shorter best time
        shownDialog()!!.dismiss()
        // A stored best of 1 s means the replay's longer time must not replace it. changeTime is
        // kept so the later save can be detected.
        TbImageDAO.changePlayTime("001", 1)
        val stamp = TbImageDAO.getDataByCode("001").changeTime
        val again = open(true)
        val start = System.currentTimeMillis()
        replay(again.get())
        again.pause()
        // An upper bound on the seconds counted before the pause. Sleeping that long plus 1.1 s
        // after resume lets the shown time exceed it only if counting went on after the resume.
        val countedBeforePause = (System.currentTimeMillis() - start) / 1000 + 1 // at most
        again.resume()
        Thread.sleep(countedBeforePause * 1000 + 1100)
        assertTrue(helpToComplete(again.get()) > countedBeforePause)
        until("saved again") { TbImageDAO.getDataByCode("001").changeTime != stamp }
        assertEquals(1, TbImageDAO.getDataByCode("001").playTime)
        // Still 5: finishing a level opened as finished is no first completion.
        assertEquals(5, AppConfigUtil.GAME_COMPLETE_NUM.value<Int>())
    }

    @Test
    fun firstTouchCostsOneStrengthAndLeavingAsks_viewingAFinishedLevelIsFree() {
        val game = open(false).get()
        // Two touches but strength drops only once, from 5 to 4.
        touch(game)
        touch(game)
        assertEquals(4, AppConfigUtil.STRENGTH_NUM.value<Int>())
        click(game, R.id.ivBack)
        assertTrue(shownDialog() is ExitTipDialog)

        val finished = open(true).get()
        touch(finished)
        // Touching a finished level leaves strength at 4.
        assertEquals(4, AppConfigUtil.STRENGTH_NUM.value<Int>())
        click(finished, R.id.ivBack)
        assertTrue(finished.isFinishing)
    }

    @Test
    fun helpCompletesForVipWithoutStrength() {
        // A VIP with no strength left can still complete through help, and the tips stay at 3.
        AppConfigUtil.IS_VIP.value(true)
        AppConfigUtil.STRENGTH_NUM.value(0)
        val game = open(false).get()
        replay(game)
        helpToComplete(game)
        assertEquals(3, AppConfigUtil.Tools_Tip_Num.value<Int>())
    }

    @Test
    fun helpUsesAFreeTipAndCountsAsTheFirstTouch() {
        val game = open(false).get()
        // Help before any touch spends one tip, from 3 to 2 as tvHelpM shows. Strength drops only
        // once, to 4, over the help and the touch after it.
        click(game, R.id.llHelp)
        touch(game)
        assertEquals(4, AppConfigUtil.STRENGTH_NUM.value<Int>())
        assertEquals(2, AppConfigUtil.Tools_Tip_Num.value<Int>())
        assertEquals("2", game.findViewById<TextView>(R.id.tvHelpM).text.toString())
        until("complete dialog") { shownDialog() is GameCompleteDialog }
    }

    @Test
    fun helpWithoutTipsCompletesOnTheRewardedVideo() {
        AppConfigUtil.Tools_Tip_Num.value(0)
        freshAdStart()
        val game = open(false).get()
        click(game, R.id.llHelp)
        until("rewarded video") { shownDialog() != null }
        assertFalse(shownDialog() is GameCompleteDialog)
        // Idling past VIDEO_MILLIS lets the video run out before the dismiss. The help then
        // completes while the tips stay at 0.
        idle(MaxRewardedAd.VIDEO_MILLIS + 100)
        shownDialog()!!.dismiss() // watched to the end
        until("complete dialog") { shownDialog() is GameCompleteDialog }
        assertEquals(0, AppConfigUtil.Tools_Tip_Num.value<Int>())
    }

    @Test
    fun downloadSavesThePictureToTheGallery_aRefusedRowIsNoSuccess() {
        val game = open(false).get()
        helpToComplete(game)
        shownDialog()!!.dismiss()
        // The preview file appears after completion in the background; download needs it first.
        until("preview") { File(GameActivity.getPreImgPath("001")).exists() }
        val saved = game.getString(R.string.save_local_success)
        click(game, R.id.ivDownload)
        until("saved toast") { ShadowToast.getTextOfLatestToast() == saved }

        ShadowToast.reset()
        // Registers RefusingGallery for the "media" authority, so the next gallery insert gets no
        // row back.
        Robolectric.setupContentProvider(RefusingGallery::class.java, "media")
        click(game, R.id.ivDownload)
        // No event marks a failed save, so this runs about 2 s of looper time and 1 s of sleep.
        // Then it checks only that the success toast did not come back after the reset.
        repeat(40) { idle(50); Thread.sleep(25) }
        assertNotEquals(saved, ShadowToast.getTextOfLatestToast())
    }

    /** A gallery that writes no row, as when storage is unavailable. */
    class RefusingGallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returning null here is the refused row that the download must not report as saved.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }
}
