/*
 * Serves a promo list from MockWebServer and checks how EYEListAdUtil places grid cells and swaps
 * them after a click. util queues the response, points IxtafenAdList at the server through a
 * system property, waits for the config to load and then creates the util. reset clears the static
 * loaded state in IxtafenAdList and the util's configList before and after each test, since both
 * outlive a test.
 */
package com.ixtafen.tj.line3d.utils

import com.ixtafen.ad.core.IxtafenAdConfig
import com.ixtafen.ad.list.IxtafenAdList
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Promo cells of the level grid, from a list served on this machine (red 5, green 3 without link, blue 1). */
@RunWith(RobolectricTestRunner::class)
class EYEListAdUtilTest {
    private val server = MockWebServer()

    /**
     * Builds one config entry as JSON. Without a link the entry has only its pkg, which a click
     * turns into a market details URI.
     */
    private fun entry(name: String, weight: Int, link: Boolean) = """{"weight": $weight, "ad_id": "$name",
        "adgroup_id": "g", "file_id": "f", "ad_type": "list", "pkg": "com.$name", ${if (link) "\"link\": \"https://example.invalid/$name\"," else ""}
        "locales": {"default": {"caption": "$name", "alternativeText": "", "mime": "image/png", "url": "$name.png", "hash": "h"}}}"""

    /** The list and the grid's copy of it live as long as the process: each test starts without them. */
    @Before
    @After
    fun reset() {
        // Both fields are static, so set is called with a null receiver.
        listOf("isConfigSuccess" to false, "mConfigInfo" to null).forEach { (name, value) ->
            IxtafenAdList::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        (EYEListAdUtil::class.java.getDeclaredField("configList").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        System.clearProperty(IxtafenAdConfig.URL_SETTING)
        server.shutdown()
    }

    private fun util(count: Int): EYEListAdUtil {
        // offset 2 with interval 3 places cells at positions 2, 5, 8 and 11 within 0 until 12.
        server.enqueue(MockResponse().setBody("""{"count": $count, "offset": 2, "repeat": true, "interval": 3, "interval2": 3,
            "configs": [${entry("blue", 1, true)}, ${entry("red", 5, true)}, ${entry("green", 3, false)}]}"""))
        System.setProperty(IxtafenAdConfig.URL_SETTING, server.url("/").toString())
        // Waits up to 500 × 10 ms = 5 s for the list to load before creating the util.
        repeat(500) { if (IxtafenAdList.getConfigInfo() == null) Thread.sleep(10) }
        return EYEListAdUtil.create(object : EYEListAdUtil.OnListener {
            override fun onReLoad() = true
        })
    }

    @Test
    fun cellsComeAtTheOffsetThenEveryIntervalByWeightAndRepeat() {
        val util = util(3)
        val cells = (0 until 12).mapNotNull { i -> util.getNativeAd(i)?.let { it.position to it.nativeAd.caption } }
        // Cells follow descending weight (red 5, green 3, blue 1), and with repeat true the fourth
        // cell starts over at red.
        assertEquals(listOf(2 to "red", 5 to "green", 8 to "blue", 11 to "red"), cells)
        // resetShow starts the order over, so position 2 shows red again.
        util.resetShow()
        assertEquals("red", util.getNativeAd(2)!!.nativeAd.caption)
    }

    @Test
    fun aClickOpensTheLinkOrStorePageOnceAndSwapsInAnotherPromo() {
        val util = util(1)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var cell = (0..2).mapNotNull { util.getNativeAd(it) }.single()
        val shown = mutableListOf<String?>()
        repeat(3) {
            // Each click opens the promo and returns a replacement cell for the same position.
            cell = util.click(RuntimeEnvironment.getApplication(), cell)!!
            shown.add(app.nextStartedActivity.dataString)
            // A second read returns null, so each click started exactly one activity.
            assertEquals(null, app.nextStartedActivity)
            assertEquals(2, cell.position)
            shown.add(cell.nativeAd.caption)
        }
        // once every other promo was clicked, the weights start over rather than show the one just clicked
        assertEquals(listOf("https://example.invalid/red", "green", "market://details?id=com.green", "blue",
            "https://example.invalid/blue", "green"), shown)
    }
}
