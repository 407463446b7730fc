/*
 * Drives each ad controller's interstitial gate through a fixed sequence of checks, shows and
 * closes, with the completed-level count read from the shared levels field. Instead of waiting, a
 * test moves the config's stored timestamps back in time. Each check can change the controller's
 * state, so reordering the calls changes the results.
 */
package com.ixtafen.lib.ad.controller

import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The interstitial rules of both controllers, with their default configs (no online config here). */
@RunWith(RobolectricTestRunner::class)
class AdControllerTest {

    private val scene = SceneInfo()
    /**
     * A scene built with setMustBe(true); the tests expect it to pass wherever the plain scene is
     * refused.
     */
    private val mustBe = SceneInfo.Builder().setMustBe(true).build()
    private val interstitial = AdInfo().apply { type = "interstitial" }
    /**
     * Both anonymous controllers read this through onGetLevelNum, so assigning it mid-test changes
     * the level count they see.
     */
    private var levels = 0

    @Test
    fun controllerAGatesByLevelsCoolDownAndStep() {
        // cdTime is in seconds, as the 61_000 ms shifts show, and offset 5 keeps the plain scene
        // refused until five levels are completed.
        val config = AdControllerA.CtrlConfig().apply { insCtrl.cdTime = 60; insCtrl.step = 1; insCtrl.offset = 5 }
        val controller = object : AdControllerA() {
            override fun onGetLevelNum() = levels
            override fun onGetDefConfig() = config
        }
        assertFalse(controller.canShowInterstitial(scene))   // 0 games completed, offset 5
        assertTrue(controller.canShowInterstitial(mustBe))
        levels = 5
        assertFalse(controller.canShowInterstitial(scene))   // the cool-down runs from the start
        // Moving the last time back 61 s puts it just past the 60 s cool-down without waiting for
        // it.
        config.insCtrl._lastTime -= 61_000
        assertTrue(controller.canShowInterstitial(scene))
        // The show and close restart the cool-down. The first check after them is still refused,
        // and the pass is used up.
        controller.onAdShow(interstitial)
        controller.onAdClose(interstitial)
        assertFalse(controller.canShowInterstitial(scene))   // uses up the one free pass
        assertFalse(controller.canShowInterstitial(scene))   // cool-down from the close
        config.insCtrl._lastTime -= 61_000
        assertTrue(controller.canShowInterstitial(scene))
    }

    @Test
    fun controllerBGatesBySwitchLevelsAndFirstThenLaterCoolDown() {
        // Only offset is set. The 30 s first cool-down and the 60 s later one asserted below come
        // from the InsCtrl defaults.
        val insCtrl = AdControllerB.CtrlConfig.InsCtrl().apply { offset = 2 }
        // The plain SceneInfo() is expected to follow this "_default" entry, since its settings
        // decide every assertion.
        val config = AdControllerB.CtrlConfig().apply { insCtrlMap["_default"] = insCtrl }
        val controller = object : AdControllerB() {
            override fun onGetLevelNum(sceneInfo: SceneInfo) = levels
            override fun onGetDefConfig() = config
        }
        levels = 1
        assertFalse(controller.canShowInterstitial(scene))
        levels = 2
        assertFalse(controller.canShowInterstitial(scene))   // firstCdTime 30 s
        // 31 s back passes the 30 s first cool-down.
        insCtrl._firstTime -= 31_000
        assertTrue(controller.canShowInterstitial(scene))
        // After the close the later cool-down applies. 31 s back is under its 60 s, and 30 s more
        // makes 61 s, just past it.
        controller.onAdClose(interstitial)
        insCtrl._firstTime -= 31_000
        assertFalse(controller.canShowInterstitial(scene))   // cdTime 60 s after the first show
        insCtrl._firstTime -= 30_000
        assertTrue(controller.canShowInterstitial(scene))
        // With the switch off the plain scene is refused, but the must-be scene still passes.
        insCtrl.mSwitch = false
        assertFalse(controller.canShowInterstitial(scene))
        assertTrue(controller.canShowInterstitial(mustBe))
    }
}
