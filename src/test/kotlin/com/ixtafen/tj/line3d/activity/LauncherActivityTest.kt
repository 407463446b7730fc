/*
 * Runs the splash screen under Robolectric and checks what it stores and which screen it opens
 * next. Each test wipes the game-config Paper book, then calls launch to drive the launcher until
 * it starts another activity. The level table and stored settings are compared with the levels
 * listed in the bundled res_local.config, which is read once into config. The last two tests
 * launch twice, so the second run meets the rows and version that the first run stored.
 */
package com.ixtafen.tj.line3d.activity

import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.model.config.ResConfigInfo
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.PaperUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import io.paperdb.Paper
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The splash as the app runs it: level import from assets/res_local.config, then the hand-over. */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    /**
     * Parsed from the same asset the launcher imports, so the expected codes and version follow
     * that file rather than fixed values; a level code is the item name with its .svg suffix
     * removed.
     */
    private val config: ResConfigInfo = RuntimeEnvironment.getApplication().assets.open("res_local.config")
        .reader().use { Gson().fromJson(it, ResConfigInfo::class.java) }

    /** Starts the launcher and runs it until it opens the next screen. */
    private fun launch(): Intent {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        launcher.onWindowFocusChanged(true)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Polls at most 400 times. Each pass advances the main looper by 50 ms of virtual time,
        // then sleeps 5 ms of real time so background import work can progress, so 20 s of looper
        // time may pass before the test fails.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // nextStartedActivity removes the intent it returns, so each check sees only
            // activities started since the last one; the return inside the lambda leaves launch
            // with the first intent found.
            app.nextStartedActivity?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("the launcher did not hand over")
    }

    /** Paper keeps its books for the whole JVM, a fresh install each test starts with none stored. */
    @Before
    fun freshInstall() {
        Paper.book(PaperUtil.BOOK_GAME_CONFIG).destroy()
    }

    @Test
    fun firstRunImportsTheLevelsAndOpensTheTutorial() {
        val next = launch()
        assertEquals(TutorialActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isFirst", false))
        // The imported codes must equal the config's item names in the same order, each with .svg
        // stripped.
        assertEquals(config.itemList.map { it.name.removeSuffix(".svg") }, TbImageDAO.getList().map { it.code })
        val first = TbImageDAO.getDataByCode(config.itemList[0].name.removeSuffix(".svg"))
        // resPath is the item name under res/, with the suffix kept.
        assertEquals("res/" + config.itemList[0].name, first.resPath)
        assertEquals(config.version, AppConfigUtil.RES_VERSION.value<Int>())
        assertTrue(AppConfigUtil.IS_NEW_USER.value())
        // 0.0.0 is the stored default before any run, so any other value shows the launcher
        // recorded a first version.
        assertFalse(AppConfigUtil.IS_FIRST_VERSION.value<String>() == "0.0.0")
    }

    @Test
    fun tutorialDoneOpensTheLevelGrid() {
        // Storing false marks the tutorial done, which sends the launcher to IndexActivity instead
        // of TutorialActivity.
        AppConfigUtil.IS_Tutorial.value(false)
        assertEquals(IndexActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun sameVersionImportsNothing() {
        // The first launch imports every level and stores config.version. After one code is
        // deleted, a second launch that sees an equal version must not bring it back.
        launch()
        TbImageDAO.delByCode("002")
        launch()
        assertFalse(TbImageDAO.containsCode("002"))
        assertEquals(config.itemList.size - 1, TbImageDAO.getList().size)
    }

    @Test
    fun newerVersionAddsOnlyTheNamesNotStored() {
        launch()
        TbImageDAO.delByCode("002")
        // A finished flag on 001 checks that the update leaves rows already stored as they were.
        TbImageDAO.changeFinish("001", true)
        // as if the stored levels came from an older config
        AppConfigUtil.RES_VERSION.value(config.version - 1)
        launch()
        assertNotNull(TbImageDAO.getDataByCode("002"))
        assertTrue(TbImageDAO.getDataByCode("001").isFinish)
        assertEquals(config.itemList.size, TbImageDAO.getList().size)
        assertEquals(config.version, AppConfigUtil.RES_VERSION.value<Int>())
    }
}
