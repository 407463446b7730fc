/*
 * Drives the first-run tutorial over three seeded levels, 001 to 003, either by solving each step
 * through the Flutter method channel or by pressing Skip. Both paths must clear the tutorial flag,
 * finish the activity and start IndexActivity. They must also send exactly one tj_update_action
 * broadcast carrying the three codes in the extras code1 to code3. Solving also marks each level
 * finished and writes its preview image to GameActivity.getPreImgPath; skipping marks none.
 */
package com.ixtafen.tj.line3d.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.database.TbImageObj
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import io.paperdb.Paper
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
import java.io.File
import java.time.Duration

/** The first-run tutorial: three solved steps, or Skip, then the level grid. */
@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val codes = listOf("001", "002", "003")

    @Before
    fun freshInstall() {
        Paper.book(PaperUtil.BOOK_GAME_CONFIG).destroy()
        // Rows are added directly, with the code also used as create and change time, so the
        // tutorial finds its three levels without a launcher import.
        codes.forEach { code ->
            TbImageDAO.add(TbImageObj().apply { this.code = code; resPath = "res/$code.svg"; createTime = code; changeTime = code })
        }
    }

    /**
     * isFirst set to true opens the tutorial as the launcher does on a first run.
     */
    private fun start(): TutorialActivity = Robolectric.buildActivity(TutorialActivity::class.java,
        Intent(app, TutorialActivity::class.java).putExtra("isFirst", true)).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Asserts the grid opens and the three codes are broadcast. */
    private fun assertLeftForTheGrid(tutorial: TutorialActivity) {
        assertFalse(AppConfigUtil.IS_Tutorial.value<Boolean>())
        assertTrue(tutorial.isFinishing)
        assertEquals(IndexActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // single fails if the broadcast was sent zero times or more than once.
        val sent = shadowOf(app).broadcastIntents.single { it.action == "tj_update_action" }
        assertEquals(codes, listOf("code1", "code2", "code3").map { sent.getStringExtra(it) })
    }

    @Test
    fun solvingEachStepMarksItsLevelAndNextOnTheLastLeaves() {
        val tutorial = start()
        // A channel on the same FlutterView under the same name lets the test issue the complete
        // call the activity reacts to.
        val engine = MethodChannel(tutorial.findViewById<ViewGroup>(R.id.frameLayout).getChildAt(0) as FlutterView, "com.ixtafen/line3d")
        val next = tutorial.findViewById<View>(R.id.tvNext)
        codes.forEach { code ->
            assertEquals(View.INVISIBLE, next.visibility)
            engine.invokeMethod("complete", null)   // the engine reports the step solved
            idle()
            assertEquals(View.VISIBLE, next.visibility)
            // The finished flag and image are written off the main thread, so this waits up to 200
            // × 10 ms = 2 s before asserting.
            repeat(200) { if (!TbImageDAO.getDataByCode(code).isFinish) Thread.sleep(10) }
            val level = TbImageDAO.getDataByCode(code)
            assertTrue(level.isFinish)
            assertEquals(GameActivity.getPreImgPath(code), level.imagePath)
            assertTrue(File(level.imagePath).isFile)
            // The tutorial flag stays set until the last step is left.
            assertTrue(AppConfigUtil.IS_Tutorial.value<Boolean>())
            next.performClick()
            idle()
        }
        // After the third step the Next button shows the completion text.
        assertEquals(app.getString(R.string.tutorial_activity_complete), (next as android.widget.TextView).text)
        assertLeftForTheGrid(tutorial)
    }

    @Test
    fun backIsIgnoredAndSkipLeavesWithNothingMarked() {
        val tutorial = start()
        // Back does nothing on this screen, so the activity keeps running.
        tutorial.onBackPressed()
        assertFalse(tutorial.isFinishing)
        tutorial.findViewById<View>(R.id.tvSkip).performClick()
        idle()
        assertLeftForTheGrid(tutorial)
        assertFalse(TbImageDAO.getList().any { it.isFinish })
    }
}
