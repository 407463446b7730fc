package com.ixtafen.remote_config.shared_preferences

import android.content.Context

/**
 * The preferences file that the config and event libraries share.
 */
object AnalyticsSharedPreferencesUtil {
  @JvmStatic
  fun getSharePrefer(context: Context) =
    AnalyticsSafeSharedPreferences(context.getSharedPreferences("ew_analytics", Context.MODE_PRIVATE))

  @JvmStatic
  fun setSharePreferValue(context: Context, key: String, value: String) {
    getSharePrefer(context).edit().putString(key, value).apply()
  }
}
