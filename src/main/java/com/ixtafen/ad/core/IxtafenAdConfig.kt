package com.ixtafen.ad.core

import android.content.Context
import android.content.pm.PackageManager
import java.io.File

/**
 * Where the ad files live. The server address is a setting, read first from the system property
 * [URL_SETTING] and then from the application meta-data of the same name. The file of a block is
 * at "<address>/<key>", e.g. "http://localhost:8080/list_block". Without the setting there is no
 * address and nothing is fetched.
 */
object IxtafenAdConfig {
    const val URL_SETTING = "ixtafen.ad.config.url"

    private lateinit var appContext: Context

    class UrlInfo(val string: String)

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Gives the address of the named block, or null when no server address is set.
     */
    @JvmStatic
    fun getUrl(key: String, callback: (UrlInfo?) -> Unit) {
        val base = System.getProperty(URL_SETTING) ?: appContext.packageManager
            .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(URL_SETTING)
        callback(if (base.isNullOrEmpty()) null else UrlInfo(base.trimEnd('/') + "/" + key))
    }

    /** The folder that downloaded ad files are kept in. */
    internal fun cacheDir(): File = File(appContext.cacheDir, "ixtafen_ad")
}
