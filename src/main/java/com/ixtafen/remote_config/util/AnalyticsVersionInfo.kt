package com.ixtafen.remote_config.util

import android.app.Application
import com.ixtafen.remote_config.shared_preferences.AnalyticsSharedPreferencesUtil
import java.util.UUID as JavaUUID

/**
 * The install's id and the app version it was first opened with, kept in the shared preferences.
 * [firstOpen] is true on the launch that stored them.
 */
object AnalyticsVersionInfo {
  var UUID = ""
    private set
  var firstOpen = false
    private set
  var firstVersionName = ""
    private set
  private var application: Application? = null

  fun initialize(application: Application) {
    if (this.application === application) return
    this.application = application
    val spf = AnalyticsSharedPreferencesUtil.getSharePrefer(application)
    firstOpen = !spf.contains("ew_uuid")
    if (firstOpen) {
      val version = application.packageManager.getPackageInfo(application.packageName, 0).versionName
      spf.edit().putString("ew_uuid", JavaUUID.randomUUID().toString())
        .putString("ew_first_version", version ?: "").apply()
    }
    UUID = spf.getString("ew_uuid", "")
    firstVersionName = spf.getString("ew_first_version", "")
  }
}
