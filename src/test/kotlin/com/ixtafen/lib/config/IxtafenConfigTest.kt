/*
 * Resolves keys through IxtafenConfig after setting up fixed A/B values, enrolled plans and online
 * values, and reads back what IxtafenABTest stores and adds to events. An online value is a system
 * property named "firebase.config.<key>", and setOnline records each key so clearOnline can remove
 * it. Keys and test names carry a per-test prefix, such as w_, r_, f_, e_ or n_.
 */
package com.ixtafen.lib.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtafen.lib.config.abtest.config.ABConfig
import com.ixtafen.lib.config.abtest.config.ABPlan
import com.ixtafen.lib.config.abtest.info.ABValueInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's reads through IxtafenConfig, with online values set on the Firebase Remote Config stand-in.
 *  The A/B state lives for the whole JVM, so each test uses keys and test names of its own. */
@RunWith(RobolectricTestRunner::class)
class IxtafenConfigTest {

    /**
     * Online keys set by the current test, cleared after it so their values cannot reach later
     * tests.
     */
    private val online = mutableListOf<String>()

    private fun setOnline(key: String, value: String) {
        online.add(key)
        System.setProperty("firebase.config.$key", value)
    }

    @After
    fun clearOnline() {
        online.forEach { System.clearProperty("firebase.config.$it") }
    }

    @Test
    fun onlinePlansEnrolByWeightAndArePersisted() {
        // The weights are 0, 2 and 0, so only the second plan can be drawn. The key reads "b", the
        // plan's full name ends in "_B", and its stored position is 1, counted from zero.
        setOnline("ABTest", """{"maxABSize":9,"abList":[{"name":"w_test","data":[{"weight":0,"parameter":{"w_key":"a"}},
            {"weight":2,"parameter":{"w_key":"b"}},{"weight":0,"parameter":{"w_key":"c"}}]}]}""")
        assertEquals("b", IxtafenConfig.getString("w_key", "def"))
        assertEquals("w_test_B", IxtafenABTest.getPlanFullName("w_test"))
        // a draw made outside any test is kept as not joined
        IxtafenABTest.createInvalidABTest("w_draw", listOf("x"))
        // Enrolment is kept as JSON in SharedPreferences under "ab_test_ab_history_v3", mapping
        // each test name to its ABValueInfo.
        val stored: Map<String, ABValueInfo> = Gson().fromJson(SharedPreferencesHelper.getValue("ab_test_ab_history_v3", null),
            object : TypeToken<Map<String, ABValueInfo>>() {}.type)
        assertTrue(stored["w_test"]!!.isValid)
        assertEquals(1, stored["w_test"]!!.position)
        assertEquals("b", stored["w_test"]!!.parameterMap["w_key"])
        assertFalse(stored["w_draw"]!!.isValid)
    }

    @Test
    fun keysResolveFixedThenPlanThenOnlineThenDefault() {
        listOf("r_fixed", "r_plan", "r_online").forEach { setOnline(it, "online") }
        // Sets the A/B size to 9, as the online config does in the first test, before addTest,
        // whose true result is asserted.
        IxtafenABTest.setMaxABSize(9)
        IxtafenABTest.fixValue("r_fix", mutableMapOf("r_fixed" to "fixed"), false)
        val plan = ABPlan().apply { weight = 1; parameter = mutableMapOf("r_plan" to "plan") }
        assertTrue(IxtafenABTest.addTest(ABConfig().apply { name = "r_test"; data = listOf(plan) }))
        // All three keys are also set online, which shows the order: a fixed value beats a plan,
        // and a plan beats the online value. Only a key with none of these gets the default, here
        // 7.
        assertEquals("fixed", IxtafenConfig.getString("r_fixed", "def"))
        assertEquals("plan", IxtafenConfig.getString("r_plan", "def"))
        assertEquals("online", IxtafenConfig.getString("r_online", "def"))
        assertEquals(7, IxtafenConfig.getInt("r_none", 7))
    }

    @Test
    fun aFixedValueHoldsPastAnEmptyFixedEntry() {
        // HashMap order puts "f_blank" before "f_fix"
        IxtafenABTest.fixValue("f_blank", mutableMapOf(), false)
        // The empty fixed entry, met first, must not end the search, so the value comes from this
        // later entry.
        IxtafenABTest.fixValue("f_fix", mutableMapOf("f_key" to "fixed"), false)
        assertEquals("fixed", IxtafenConfig.getString("f_key", "def"))
    }

    @Test
    fun listenedEventsGetTheUsersPlans() {
        IxtafenABTest.setMaxABSize(9)
        IxtafenABTest.setListenEvent(listOf("e_event"))
        val plan = ABPlan().apply { weight = 1; parameter = mutableMapOf("e_key" to "a") }
        assertTrue(IxtafenABTest.addTest(ABConfig().apply { name = "e_test"; data = listOf(plan) }))
        // updateEvent changes this map in place, adding "level_AB_e_test" as the event's level
        // joined to the plan letter: 3 and A give "3_A".
        val map = mutableMapOf<String, Any>("level" to 3, "mode" to "hard")
        IxtafenABTest.updateEvent("e_event", map)
        assertEquals("3_A", map["level_AB_e_test"])
    }

    @Test
    fun readsWithoutAConfigModeGiveTheDefault() {
        setOnline("n_key", "online")
        // With no mode even a key set online reads as the default. The finally block restores
        // "foreach" for the other tests.
        IxtafenConfig.setMode(null)
        try {
            assertEquals("def", IxtafenConfig.getString("n_key", "def"))
        } finally {
            IxtafenConfig.setMode("foreach")
        }
    }
}
