/*
 * Exercises TbImageDAO against the Robolectric database. Three levels are added out of order, then
 * listed, filtered by lock type and changed field by field. A code containing a quote is then used
 * as a duplicate key, for lookups and for deletion.
 */
package com.ixtafen.tj.line3d.database

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The level table as the launcher and the grid use it, on the schema that MyApplication registers. */
@RunWith(RobolectricTestRunner::class)
class TbImageDAOTest {

    /**
     * Builds a local version-1 row whose resPath follows the code and whose change time equals its
     * create time.
     */
    private fun level(code: String, lockType: Int, createTime: String) = TbImageObj().apply {
        this.code = code
        resPath = "res/$code.svg"
        this.lockType = lockType
        version = 1
        isLocal = true
        this.createTime = createTime
        changeTime = createTime
    }

    @Test
    fun levelsAreStoredListedAndChanged() {
        TbImageDAO.add(level("002", 1, "2026-01-02 00:00:00"))
        TbImageDAO.add(level("001", 0, "2026-01-01 00:00:00"))
        TbImageDAO.add(level("003", 2, "2026-01-03 00:00:00"))

        assertEquals(setOf("001", "002", "003"), TbImageDAO.getCodeList())
        // getList returns 001, 002, 003 although they were added as 002, 001, 003, so the list is
        // ordered; here code order and create-time order agree.
        assertEquals(listOf("001", "002", "003"), TbImageDAO.getList().map { it.code })
        // getList(1) keeps only lock type 1, giving 002; getExList(2) leaves out lock type 2, so
        // 003 drops out.
        assertEquals(listOf("002"), TbImageDAO.getList(1).map { it.code })
        assertEquals(listOf("001", "002"), TbImageDAO.getExList(2).map { it.code })

        TbImageDAO.changeFinish("002", true)
        TbImageDAO.changePlayTime("002", 42)
        TbImageDAO.changeImagePath("002", "/images/002.png")
        TbImageDAO.changeBuy("003")
        val changed = TbImageDAO.getDataByCode("002")
        assertTrue(changed.isFinish)
        assertEquals(42, changed.playTime)
        assertEquals("/images/002.png", changed.imagePath)
        // Changing the other fields leaves resPath as it was added.
        assertEquals("res/002.svg", changed.resPath)
        assertTrue(TbImageDAO.getDataByCode("003").isBuy)
        assertFalse(TbImageDAO.getDataByCode("001").isFinish)
    }

    @Test
    fun codesAreUniqueAndLookupsTakeQuotes() {
        // The single quote in the code checks that add, lookups and deletion all handle a quote
        // inside a code.
        TbImageDAO.add(level("a'b", 0, "2026-01-01 00:00:00"))
        // the code is the primary key: a second row with it is refused
        assertEquals(-1L, TbImageDAO.add(level("a'b", 1, "2026-01-02 00:00:00")))
        assertTrue(TbImageDAO.containsCode("a'b"))
        assertEquals(0, TbImageDAO.getDataByCode("a'b").lockType)
        assertFalse(TbImageDAO.containsCode("ab"))
        // An unknown code gives null from getDataByCode and false from containsCode.
        assertNull(TbImageDAO.getDataByCode("ab"))

        TbImageDAO.delByCode("a'b")
        assertFalse(TbImageDAO.containsCode("a'b"))
    }
}
