/*
 * Base activity that puts the window into full-screen immersive mode and plays or pauses
 * background music as the activity resumes and pauses. It forwards each lifecycle step to
 * IxtafenSdk, the Umeng MobclickAgent analytics and AdjustUtil. On resume it may show an
 * interstitial ad and then calls the onInterstitialClose hook. Subclasses set isInitSDK,
 * isShowInADResume and isPlayBackgroundMusic before onResume runs to control these steps.
 */
package com.ixtafen.tj.line3d

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.WindowManager
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.order.poly360.utils.AdjustUtil
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.MediaPlayerUtil
import com.ixtafen.tj.line3d.utils.SDKTools
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.tjbase.TJActivity
import com.tjbaobao.framework.ui.BaseTitleBar
import com.umeng.analytics.MobclickAgent

abstract class AppActivity : TJActivity() {

    /**
     * The what code of a handler message that pauses the background music in onHandleMessage.
     */
    private val MESSAGE_PAUSE_MUSIC = 1001

    /**
     * Assigned in onCreate from the application context, so using it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mediaPlayerUtil: MediaPlayerUtil

    protected var isInitSDK = true

    /**
     * False by default, so a subclass must set it to true before onResume will try to show an
     * interstitial.
     */
    var isShowInADResume = false

    protected var isHome = false
    /**
     * Set by startActivity and startActivityForResult, and cleared at the end of every onResume.
     */
    private var isStartActivity = true
    private var isFinishActivity = true
    protected var isPlayBackgroundMusic = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaPlayerUtil = MediaPlayerUtil.create(BaseApplication.getContext())
        IxtafenSdk.onCreate(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        isAutoDestroyDB = false
    }

    /**
     * Called from the interstitial's close callback in onResume, and empty unless a subclass
     * overrides it.
     */
    open fun onInterstitialClose(){

    }

    override fun onInitTitleBar(titleBar: BaseTitleBar) {

    }


    override fun startActivity(intent: Intent) {
        isStartActivity = true
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        isStartActivity = true
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun finish() {
        super.finish()
        isFinishActivity = true
    }

    override fun onResume() {
        super.onResume()
        IxtafenSdk.onResume(this)
        if (isPlayBackgroundMusic && AppConfigUtil.SETTING_MUSIC_SWITCH.value()) {
            mediaPlayerUtil.play()
        }

        if (!isStartActivity || isFinishActivity) {
        } else {
        }
        // Four conditions must all hold: the subclass flags, SDKTools.canShowAD() and the
        // IS_SHOW_POLICY setting.
        if (isInitSDK && isShowInADResume && SDKTools.canShowAD() && AppConfigUtil.IS_SHOW_POLICY.value()) {
            IxtafenAd.showInterstitial(this) {
                onInterstitialClose()
            }
        }
        MobclickAgent.onResume(this)
        AdjustUtil.onResume()
        // Cleared after the checks above, so the next resume only sees launches or finishes made
        // after this one.
        isStartActivity = false
        isFinishActivity = false
    }

    override fun onPause() {
        super.onPause()
        // Uses the same condition as play in onResume, so an activity with isPlayBackgroundMusic
        // false leaves the player alone on pause as well.
        if (isPlayBackgroundMusic && AppConfigUtil.SETTING_MUSIC_SWITCH.value<Boolean>()) {
            mediaPlayerUtil.pause()
        }
        IxtafenSdk.onPause(this)
        MobclickAgent.onPause(this)
        AdjustUtil.onPause()
    }

    override fun onHandleMessage(msg: Message, what: Int, obj: Any?) {
        super.onHandleMessage(msg, what, obj)
        // A MESSAGE_PAUSE_MUSIC message pauses music whatever the music setting is.
        if (what == MESSAGE_PAUSE_MUSIC) {
            mediaPlayerUtil.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        IxtafenSdk.onDestroy(this)
    }


}
