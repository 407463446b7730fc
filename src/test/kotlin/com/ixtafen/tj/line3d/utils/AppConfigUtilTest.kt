/*
 * Checks AppConfigUtil values on a wiped Paper book: first-run defaults, values written and read
 * back, and strength spending. Each value is written with value(x) and read back with value() or
 * getValue(), all in the game-config book that the Before hook destroys.
 */
package com.ixtafen.tj.line3d.utils

import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.model.enums.BgEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import io.paperdb.Paper
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigUtilTest {

    /** Paper keeps its books for the whole JVM, a fresh install each test starts with none stored. */
    @Before
    fun freshInstall() {
        Paper.book(PaperUtil.BOOK_GAME_CONFIG).destroy()
    }

    @Test
    fun firstRunDefaultsLetANewUserPlay() {
        // A new install starts in the tutorial with resource version 0, so any config version
        // counts as newer.
        assertTrue(AppConfigUtil.IS_Tutorial.value())
        assertEquals(0, AppConfigUtil.RES_VERSION.value<Int>())
        assertEquals("0.0.0", AppConfigUtil.IS_FIRST_VERSION.value<String>())
        assertFalse(AppConfigUtil.isVip())
        assertFalse(AppConfigUtil.isRemoveAd())
        // Strength starts above zero, so a new user can start a level.
        assertTrue(AppConfigUtil.STRENGTH_NUM.value<Int>() > 0)
        // the callers turn these into a BgEnum and a raw resource without a check
        BgEnum.valueOf(AppConfigUtil.SETTING_BG_NAME.value())
        assertEquals(R.raw.def, AppConfigUtil.SETTING_MUSIC_ID.value<Int>())
    }

    @Test
    fun storedValuesAreReadBack() {
        AppConfigUtil.IS_VIP.value(true)
        AppConfigUtil.SETTING_BG_NAME.value("BG3")
        assertTrue(AppConfigUtil.isVip())
        // getValue reads the same stored value as value.
        assertTrue(AppConfigUtil.IS_VIP.getValue<Boolean>())
        assertEquals("BG3", AppConfigUtil.SETTING_BG_NAME.value<String>())
        // Setting VIP does not turn on remove-ad by itself.
        assertFalse(AppConfigUtil.isRemoveAd())
    }

    @Test
    fun strengthIsTakenDownToZeroAndAdded() {
        AppConfigUtil.STRENGTH_NUM.value(1)
        // strengthMinus stops at 0: from 1 it goes to 0, and a second call leaves 0.
        AppConfigUtil.strengthMinus()
        assertEquals(0, AppConfigUtil.STRENGTH_NUM.value<Int>())
        AppConfigUtil.strengthMinus()
        assertEquals(0, AppConfigUtil.STRENGTH_NUM.value<Int>())
        AppConfigUtil.strengthAdd()
        assertEquals(1, AppConfigUtil.STRENGTH_NUM.value<Int>())
        // VIP plays without strength
        AppConfigUtil.IS_VIP.value(true)
        AppConfigUtil.strengthMinus()
        assertEquals(1, AppConfigUtil.STRENGTH_NUM.value<Int>())
    }
}
