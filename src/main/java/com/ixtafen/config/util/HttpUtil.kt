package com.ixtafen.config.util

import android.content.Context
import android.content.pm.PackageManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetches the Ixtafen config JSON. Its address is a setting, read first from the system property
 * [URL_SETTING] and then from the application meta-data of the same name; without it nothing is
 * fetched.
 */
object HttpUtil {
  const val URL_SETTING = "ixtafen.config.url"
  private val client by lazy { OkHttpClient() }

  fun configUrl(context: Context): String? = System.getProperty(URL_SETTING)
    ?: context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
      .metaData?.getString(URL_SETTING)

  /** The JSON object at the address, or null when it is not set or the fetch fails. */
  fun getJson(url: String?): JSONObject? {
    if (url.isNullOrEmpty()) return null
    return try {
      client.newCall(Request.Builder().url(url).build()).execute().use {
        if (it.isSuccessful) JSONObject(it.body!!.string()) else null
      }
    } catch (e: Exception) {
      null
    }
  }
}
