/*
 * Shows a frame-by-frame startup animation while a background task imports image entries from a
 * bundled asset config into the local database, then opens the tutorial or the index screen. Two
 * flags act as a rendezvous: whichever of the import or the animation finishes second triggers
 * toActivity, so the screen never leaves before both are done. The import is keyed to a stored
 * resource version, so each config version is imported once.
 */
package com.ixtafen.tj.line3d.activity

import android.animation.Animator
import android.os.Bundle
import com.ixtafen.tj.line3d.AppActivity
import com.ixtafen.tj.line3d.R
import com.ixtafen.tj.line3d.database.TbImageDAO
import com.ixtafen.tj.line3d.database.TbImageObj
import com.ixtafen.tj.line3d.model.config.ResConfigInfo
import com.ixtafen.tj.line3d.ui.FrameAnimationView
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.ixtafen.tj.line3d.utils.SoundPoolUtil
import com.google.gson.Gson
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper
import com.tjbaobao.framework.utils.DateTimeUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

class LauncherActivity : AppActivity() {
    companion object {
        private const val isTestModel = false
    }

    /**
     * Created in onInitView and released in onDestroy, so onDestroy relies on onInitView having
     * run.
     */
    private lateinit var soundPoolUtil: SoundPoolUtil
    /**
     * Set on the UI thread when the import ends; the animation listener reads it to decide whether
     * to navigate.
     */
    private var isLoadDataFinish = false
    /**
     * Set when the animation ends; if it is already true when the import finishes, navigation
     * happens at once.
     */
    private var isPlayAnimFinish = false
    private var frameResList = mutableListOf(
        R.drawable.startup_001,
        R.drawable.startup_002,
        R.drawable.startup_003,
        R.drawable.startup_004,
        R.drawable.startup_005,
        R.drawable.startup_006,
        R.drawable.startup_007,
        R.drawable.startup_008,
        R.drawable.startup_009,
        R.drawable.startup_010,
        R.drawable.startup_011,
        R.drawable.startup_012,
        R.drawable.startup_013,
        R.drawable.startup_014,
        R.drawable.startup_015,
        R.drawable.startup_016,
        R.drawable.startup_017,
        R.drawable.startup_018,
        R.drawable.startup_019,
        R.drawable.startup_020,
        R.drawable.startup_021,
        R.drawable.startup_022,
        R.drawable.startup_023,
        R.drawable.startup_024,
        R.drawable.startup_024
    )

    /**
     * Ensures the animation and the sound load start only on the first focus gain, not every time
     * the window regains focus.
     */
    private var isFirstStart = true

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isInitSDK = false
        isPlayBackgroundMusic = false
    }

    override fun onInitView() {
        setContentView(R.layout.launcher_activity_layout)
        soundPoolUtil = SoundPoolUtil(this)
    }

    /**
     * The config read and database writes run on the IO thread, while the flag is flipped on the
     * UI thread, where the animation listener also reads it.
     */
    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Any>() {
            override fun onIOThread() {
                FileUtil.CurrentTime.begin()
                loadData("res_local.config", "res/")
            }

            override fun onUIThread() {
                FileUtil.CurrentTime.stop("onLoadData")
                isLoadDataFinish = true
                if (isPlayAnimFinish) {
                    toActivity()
                }
            }
        })
    }

    /**
     * Imports entries from an asset JSON config into the image table. With isCheckVersion true, it
     * imports only when the stored RES_VERSION is below the config version: a stored 3 against a
     * config 5 imports, and a stored 5 skips. With it false, it always imports and leaves
     * RES_VERSION unchanged. A missing asset, empty text or null parse result ends the method
     * without doing anything.
     */
    private fun loadData(
        configPath: String,
        homePath: String,
        isCheckVersion: Boolean = true
    ) {
        if (AppConfigUtil.IS_FIRST_VERSION.value<String>() == "0.0.0"){
            AppConfigUtil.IS_FIRST_VERSION.value(DeviceUtil.getAppVersion())
        }
        val inputStream = Tools.getAssetsInputSteam(configPath)
        if (inputStream != null) {
            val jsonStr = FileUtil.Reader.readToText(inputStream)
            if (!jsonStr.isNullOrEmpty()) {
                val sqLiteDatabase =
                    TJDataBaseHelper.create(BaseApplication.getContext()).database
                val resConfigInfo = Gson().fromJson(jsonStr, ResConfigInfo::class.java)
                if (resConfigInfo != null) {
                    val version = resConfigInfo.version
                    var isNeedImport = !isCheckVersion
                    if (isCheckVersion) {
                        val resVersion = AppConfigUtil.RES_VERSION.value<Int>()
                        // A stored version of 0 means no import has run yet, so the user is
                        // flagged as new.
                        if (resVersion == 0) {
                            AppConfigUtil.IS_NEW_USER.value(true)
                            AppConfigUtil.IS_FIRST_VERSION.value(DeviceUtil.getAppVersion())
                        }
                        isNeedImport = resVersion < version
                    }
                    if (isNeedImport) {
                        // Codes already in the table are read once up front and matching entries
                        // are skipped, so rerunning the import adds no duplicates.
                        val codeList = TbImageDAO.getCodeList()
                        try {
                            sqLiteDatabase.beginTransaction()
                            for (item in resConfigInfo.itemList) {
                                if (!codeList.contains(item.name.removeSuffix(".svg"))) {// 本地不存在需要创建
                                    val info = TbImageObj()
                                    // For example, a name of "cat.svg" under "res/" gives the code
                                    // "cat" and the resPath "res/cat.svg".
                                    info.code = item.name.removeSuffix(".svg")
                                    info.resPath = "$homePath${item.name}"
                                    info.lockType = item.lockType
                                    info.version = item.v
                                    info.showAt = item.showAt
                                    info.isLocal = true
                                    info.createTime = DateTimeUtil.getNowDate()
                                    info.changeTime = DateTimeUtil.getNowDate()
                                    // A failing insert is logged and the loop moves on to the
                                    // remaining rows.
                                    try {
                                        TbImageDAO.add(info)
                                    } catch (e: Exception) {
                                        LogUtil.exception(e)
                                    }
                                }
                            }
                            // RES_VERSION is saved only after the whole loop completes, so an
                            // exception escaping the loop keeps the old version and the import
                            // runs again on the next launch.
                            sqLiteDatabase.setTransactionSuccessful()
                            if (isCheckVersion) {
                                AppConfigUtil.RES_VERSION.value(version)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            sqLiteDatabase.endTransaction()
                        }
                    }
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isFirstStart) {
            isFirstStart = false
            findViewById<FrameAnimationView>(R.id.frameAnimationView).setAnimationListener(object :
                FrameAnimationView.OnAnimationListener {
                override fun onAnimationEnd(animation: Animator) {
                    isPlayAnimFinish = true
                    // If the import is still running, nothing happens here, because its UI
                    // callback navigates when it finishes. Otherwise navigation waits 2000 ms
                    // after the last frame.
                    if (isLoadDataFinish) {
                        handler.postDelayed({
                            toActivity()
                        }, 2000)
                    }
                }
            })
            findViewById<FrameAnimationView>(R.id.frameAnimationView).start(frameResList)
            soundPoolUtil.load(R.raw.launcher)
        }
    }

    /**
     * The tutorial is opened with the key "isFirst" set to true. In either branch this activity
     * finishes.
     */
    private fun toActivity() {
        // IS_Tutorial must hold a Boolean or reading it throws.
        if (AppConfigUtil.IS_Tutorial.value<Boolean>()) {
            startActivityAndFinish(
                TutorialActivity::class.java,
                arrayOf("isFirst"),
                true
            )
        } else {
            startActivityAndFinish(IndexActivity::class.java)
        }
        overridePendingTransition(
            R.anim.app_no_activity_transfer_anim_in,
            R.anim.app_no_activity_transfer_anim_out
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        soundPoolUtil.release()
    }
}
