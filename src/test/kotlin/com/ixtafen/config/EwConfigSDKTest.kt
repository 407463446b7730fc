/*
 * Exercises EwConfigSDK under Robolectric. The Ixtafen source is fetched from a MockWebServer, and
 * the custom source reads an OnlineParamsProvider lambda over the mutable custom field. The tests
 * cover the order in which saved, debug and default values win, and the params_config rules that
 * decide whether a changed value is taken. After each test the provider, the listeners and the
 * address property are cleared.
 */
package com.ixtafen.config

import android.os.Looper
import com.ixtafen.config.interf.OnParamChangeListener
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.util.HttpUtil
import com.ixtafen.remote_config.EwAnalyticsSDK.ValueSource
import com.ixtafen.remote_config.interf.OnParamsListener
import com.ixtafen.remote_config.interf.OnlineParamsProvider
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValue
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class EwConfigSDKTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The JSON the custom provider returns; the tests reassign it to change what the next read
     * finds.
     */
    private var custom = "{}"

    /** Set before the config classes first load, as a device's debug property would be. */
    @Before
    fun debugOn() {
        ShadowSystemProperties.override("debug.ewanalytics.config", "true")
        EwConfigSDK.onlineParamsProvider = OnlineParamsProvider { custom }
    }

    @After
    fun clear() {
        // Resets the provider and listeners, so one test's hooks do not fire in the next.
        EwConfigSDK.onlineParamsProvider = null
        EwConfigSDK.onParamsListener = null
        EwConfigSDK.onParamChangeListener = null
        System.clearProperty(HttpUtil.URL_SETTING)
    }

    /** Starts the Ixtafen source and runs the main looper until its values have loaded. */
    private fun initIxtafen() {
        var loaded = false
        val listener = object : OnParamsLoadedListener {
            override fun onParamsLoaded() { loaded = true }
        }
        EwConfigSDK.initialize(app, EwConfigSDK.IXTAFEN)
        EwConfigSDK.addOnParamsLoadedListener(listener)
        // Runs the looper up to 300 times, sleeping 10 ms while nothing has loaded, which gives a
        // fetch about three seconds; the state must then read 2.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!loaded) Thread.sleep(10)
        }
        EwConfigSDK.removeOnParamsLoadedListener(listener)
        assertTrue(loaded)
        assertEquals(2, EwConfigSDK.loadState())
    }

    @Test
    fun ixtafenValueFromThisMachineIsReadAndSticks() {
        val server = MockWebServer()
        // One response per initIxtafen call: a value, then a server error, then a body without
        // coins.
        server.enqueue(MockResponse().setBody("""{"coins": "5"}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"other": "1"}"""))
        server.start()
        System.setProperty(HttpUtil.URL_SETTING, server.url("/config.json").toString())

        initIxtafen()
        assertEquals(5, EwConfigSDK.getIntValue("coins", 1))
        assertEquals("5", EwConfigSDK.getOnlineParam("coins"))
        // a failed fetch still ends loading; the copy kept in the file serves
        initIxtafen()
        // After the failed fetch coins still reports REMOTE; once a successful fetch lacks it, the
        // saved copy reports LOCAL.
        assertEquals(ValueSource.REMOTE, EwConfigSDK.get("coins").source)
        // gone from the server, the saved value stays
        initIxtafen()
        assertEquals(ValueSource.LOCAL, EwConfigSDK.get("coins").source)
        assertEquals(5, EwConfigSDK.getIntValue("coins", 1))
        // Each of the three loads made exactly one request.
        assertEquals(3, server.requestCount)
        server.shutdown()
    }

    @Test
    fun valueSourceOrder() {
        custom = """{"a": "remote", "n": "x"}"""
        EwConfigSDK.initialize(app, EwConfigSDK.CUSTOM)
        assertEquals("remote", EwConfigSDK.getStringValue("a", "default"))
        // Emptying the provider shows that the earlier read was saved: a now reports LOCAL with
        // the same text.
        custom = "{}"
        val saved = EwConfigSDK.get("a")
        assertEquals(ValueSource.LOCAL to "remote", saved.source to saved.asString())
        ShadowSystemProperties.override("debug.ewanalytics.config.a", "debug")
        assertEquals("debug", EwConfigSDK.getStringValue("a", "default"))
        // A key that no source has reports STATIC and reads as the caller's default.
        assertEquals(ValueSource.STATIC, EwConfigSDK.get("none").source)
        assertEquals(7, EwConfigSDK.getIntValue("none", 7))
        // a value that does not convert gives the default
        custom = """{"n": "x"}"""
        assertEquals(4, EwConfigSDK.getIntValue("n", 4))
    }

    @Test
    fun paramsConfigRulesDecideChanges() {
        // keep never accepts a changed value and take always does; ask has no rule, so the
        // listeners decide.
        val rules = """"params_config": {"keep": {"change_value": false}, "take": {"change_value": true}}"""
        custom = """{"keep": "1", "take": "1", "ask": "1", $rules}"""
        EwConfigSDK.initialize(app, EwConfigSDK.CUSTOM)
        listOf("keep", "take", "ask").forEach { assertEquals(1, EwConfigSDK.getIntValue(it, 0)) }

        val changes = mutableListOf<String>()
        EwConfigSDK.onParamChangeListener = object : OnParamChangeListener {
            override fun onParamInit(key: String, value: RemoteValue) {}
            override fun onParamValueChange(key: String, value: RemoteValue, oldValue: RemoteValue) {
                changes += "$key ${oldValue.asString()}>${value.asString()}"
            }
        }
        // without a rule the listeners decide: this one replaces the new value
        EwConfigSDK.onParamsListener = object : OnParamsListener {
            override fun onParamsInit(key: String, value: InnerRemoteValue) {}
            // resetValue replaces the incoming 2 with 3, so ask ends at 3 while take keeps 2.
            override fun onParamsChange(key: String, value: InnerRemoteValue, oldValue: RemoteValue) = value.resetValue("3")
            override fun onParamsLoaded() {}
        }
        custom = """{"keep": "2", "take": "2", "ask": "2"}"""
        assertEquals(1, EwConfigSDK.getIntValue("keep", 0))
        assertEquals(2, EwConfigSDK.getIntValue("take", 0))
        assertEquals(3, EwConfigSDK.getIntValue("ask", 0))
        // keep is missing because its rule refuses the change. ask is reported as 1>2 even though
        // it reads 3 afterwards.
        assertEquals(listOf("take 1>2", "ask 1>2"), changes)
        custom = "{}"
        // With the provider empty, each key keeps the value it ended at: 1, 2 and 3.
        assertEquals(listOf(1, 2, 3), listOf("keep", "take", "ask").map { EwConfigSDK.getIntValue(it, 0) })
    }
}
