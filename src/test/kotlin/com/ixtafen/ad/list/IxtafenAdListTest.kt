/*
 * Checks that the promo list loader refuses a response without usable configs and loads the next
 * good one, filtering and sorting its entries. The test points the loader at a MockWebServer
 * through a system property and queues a bad response, then a good one. It runs the main looper
 * while polling getConfigInfo until a config appears.
 */
package com.ixtafen.ad.list

import android.content.pm.PackageInfo
import android.os.Looper
import com.ixtafen.ad.core.IxtafenAdConfig
import com.ixtafen.ad.list.info.ConfigInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** The promo list that MyApplication starts loading, fetched from the address set on this machine. */
@RunWith(RobolectricTestRunner::class)
class IxtafenAdListTest {
    private val server = MockWebServer()
    private val locale = Locale.getDefault()

    /**
     * Builds one config entry as JSON. A null pkg leaves out both pkg and link, and the locales
     * text goes before the default block so a per-language caption can be added.
     */
    private fun entry(pkg: String?, weight: Int, caption: String, locales: String = "") = """
        {"weight": $weight, "ad_id": "ad-$weight", "adgroup_id": "g", "file_id": "f", "ad_type": "list",
         ${pkg?.let { "\"pkg\": \"$it\", \"link\": \"https://example.invalid/$it\"," } ?: ""}
         "locales": {$locales "default": {"caption": "$caption", "alternativeText": "$caption text", "mime": "image/png",
                                 "url": "https://example.invalid/$weight.png", "hash": "h$weight"}}}"""

    @After
    fun stop() {
        // Clears the address property and restores the saved locale, so later tests see neither.
        System.clearProperty(IxtafenAdConfig.URL_SETTING)
        Locale.setDefault(locale)
        server.shutdown()
    }

    /**
     * Runs the looper and polls up to 200 times, sleeping longer once a request has gone out; null
     * means no config arrived in that time.
     */
    private fun configAfterFetch(): ConfigInfo? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            IxtafenAdList.getConfigInfo()?.let { return it }
            if (server.requestCount > 0) Thread.sleep(10) else Thread.sleep(5)
        }
        return null
    }

    @Test
    fun badListIsRefusedAndTheNextFetchLoadsTheGoodOne() {
        Locale.setDefault(Locale.FRANCE)
        // Marks com.c as installed, so its entry must be dropped.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.c" })
        val fr = """"fr": {"caption": "A-fr", "alternativeText": "", "mime": "image/png", "url": "u", "hash": "fr"},"""
        server.enqueue(MockResponse().setBody("{\"count\": 2}"))
        server.enqueue(MockResponse().setBody("""{"count": 2, "offset": 3, "repeat": true, "interval": 6, "interval2": 8,
            "configs": [${entry("com.a", 1, "A", fr)}, ${entry(null, 9, "none")}, ${entry("com.b", 5, "B")}, ${entry("com.c", 7, "C")}]}"""))
        server.start()
        System.setProperty(IxtafenAdConfig.URL_SETTING, server.url("/ads/").toString())

        IxtafenAdList.getConfigInfo()
        // Waits for the first fetch to be sent, then gives its response time to be handled before
        // checking that it was refused.
        repeat(100) { if (server.requestCount == 0) Thread.sleep(10) }
        Thread.sleep(200)
        assertNull(IxtafenAdList.getConfigInfo())

        val config = configAfterFetch()!!
        assertEquals("/ads/list_block", server.takeRequest().path)
        assertEquals(3, config.offset)
        // entries without a package or of an installed one are left out, the rest sorted by weight,
        // each in the device's language where the list has it, else in the default
        assertEquals(listOf("B", "A-fr"), config.adList.map { it.caption })
        assertEquals(listOf("B text", "h5", "list"), config.adList[0].let { listOf(it.desc, it.hash, it.adType) })
    }
}
