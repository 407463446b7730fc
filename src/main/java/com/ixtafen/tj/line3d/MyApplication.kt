/*
 * Application entry point that sets up multidex, the base framework and its database schema, Umeng
 * analytics, Paper storage, the image download cache and the ad SDKs, in that order. AdController
 * gives the ad layer the completed-level count from AppConfigUtil and a default interstitial
 * config. MyDataBaseImp is registered with TJDataBaseHelper and creates the tb_image table. The
 * companion's isRunActivity is a plain static flag that Java code can reach.
 */
package com.ixtafen.tj.line3d

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.multidex.MultiDex
import com.ixtafen.ad.list.IxtafenAdList
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.adapter.SdkXAdapter
import com.ixtafen.lib.ad.controller.AdControllerA
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.nativead.NativeAd
import com.ixtafen.tj.line3d.utils.AppConfigUtil
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper
import com.tjbaobao.framework.imp.DataBaseImp
import com.tjbaobao.framework.utils.ImageDownloader
import com.umeng.commonsdk.UMConfigure
import io.paperdb.Paper

class MyApplication : Application() {

    /**
     * Multidex is installed before onCreate so that classes in secondary dex files can load. Both
     * the androidx and the support-library installers are called here.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
        android.support.multidex.MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        BaseApplication.init(this)
        TJDataBaseHelper.setDataBaseImp(MyDataBaseImp())
        UMConfigure.init(
            this, UMConfigure.DEVICE_TYPE_PHONE,null
        )
        Paper.init(this)
        //1/7 of max memory, capped at 80 MB
        val cacheSize = (Runtime.getRuntime().maxMemory() / 7).toInt()
        // Worked example: with a 512 MB heap, 536,870,912 / 7 gives 76,695,844 bytes, which is
        // under 83,886,080 and is kept. With a 768 MB heap, about 115 million bytes is capped to
        // 83,886,080.
        ImageDownloader.setCacheSize(if (cacheSize <= 80 * 1024 * 1024) cacheSize else 80 * 1024 * 1024)
        ImageDownloader.setIsStrictMode(false)
        ImageDownloader.setIsSizeStrictMode(false)
        // The channel, region and JSON-config switch are set on IxtafenCore before IxtafenSdk.init
        // runs.
        IxtafenCore.setChannel("Google Play")
        IxtafenCore.setInChina(false)
        IxtafenCore.enableJsonConfig()

        // The ad adapter and controller are set before IxtafenSdk.init and IxtafenAdList.init run.
        IxtafenAd.setAdAdapter(SdkXAdapter())
        IxtafenAd.setAdController(AdController())
        IxtafenSdk.init(this)
        IxtafenAdList.init(this)

        // Passes the app id to NativeAd under the key ixtafenAppId, after both ad SDKs are
        // initialised.
        NativeAd.setGlobalVariable("ixtafenAppId", IxtafenCore.getIxtafenAppId())
    }

    /**
     * Supplies app data to AdControllerA: the level count comes from the GAME_COMPLETE_NUM
     * setting.
     */
    private inner class AdController : AdControllerA() {

        override fun onGetLevelNum(): Int {
            return AppConfigUtil.GAME_COMPLETE_NUM.getValue<Int>()
        }

        /**
         * Builds a new CtrlConfig on each call with only insCtrl filled in: cdTime 60, step 0,
         * offset 5.
         */
        override fun onGetDefConfig(): CtrlConfig {
            val config = CtrlConfig()
            config.insCtrl = CtrlConfig.InsCtrl()
            config.insCtrl.cdTime = 60
            config.insCtrl.step = 0
            config.insCtrl.offset = 5
            return config
        }

        /**
         * Both can-show checks hand the decision to AdControllerA without changing it.
         */
        override fun canShowInterstitial(sceneInfo: SceneInfo): Boolean {
            return super.canShowInterstitial(sceneInfo)
        }

        override fun canShowBanner(sceneInfo: SceneInfo): Boolean {
            return super.canShowBanner(sceneInfo)
        }

    }

    /**
     * Registered in onCreate, so the helper builds the schema through it when the database is
     * first created.
     */
    private inner class MyDataBaseImp : DataBaseImp {

        override fun onCreate(db: SQLiteDatabase) {
            var sql: String
            // Builds one CREATE TABLE statement keyed by a 36-character code. The isBuy, isLocal,
            // isFinish, version and playTime columns are integers that default to 0.
            sql = "create table tb_image"
            sql += "( "
            sql += "code varchar(36) Primary key,"
            sql += "resPath varchar(255),"
            sql += "imagePath varchar(255),"
            sql += "isBuy integer default 0,"
            sql += "lockType integer,"
            sql += "version integer default 0,"
            sql += "isLocal integer default 0,"
            sql += "isFinish integer default 0,"
            sql += "playTime integer default 0,"
            sql += "showAt long ,"
            sql += "createTime varchar(19),"
            sql += "changeTime varchar(19)"
            sql += ");"

            db.execSQL(sql)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        }
    }

    companion object {
        @JvmField
        var isRunActivity = false
    }

}
