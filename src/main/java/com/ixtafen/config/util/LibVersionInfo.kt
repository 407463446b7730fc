package com.ixtafen.config.util

import android.content.Context
import com.ixtafen.remote_config.util.AnalyticsVersionInfo

/**
 * The config library's version history: the version a launch upgrades from, and the current one
 * stored once every source is set up.
 */
object LibVersionInfo {
  private const val LIB_VERSION_CODE = 42
  var libUpgradeFromVersion = 0
    private set

  private fun preferences(context: Context) =
    context.getSharedPreferences("ew_analytics_config", Context.MODE_PRIVATE)

  /** With no stored version, an app past its first open counts as upgrading from version 1. */
  fun initializeLib(context: Context) {
    val current = preferences(context).getInt("libCurrentVersion", -1)
    libUpgradeFromVersion = when {
      current != -1 -> current
      AnalyticsVersionInfo.firstOpen -> LIB_VERSION_CODE
      else -> 1
    }
  }

  fun applyLibVersionInfo(context: Context) {
    preferences(context).edit().putInt("libCurrentVersion", LIB_VERSION_CODE).apply()
  }
}
