package com.ixtafen.remote_config.shared_preferences

import android.content.SharedPreferences

/**
 * Preferences whose text reads never fail: a missing or wrongly typed entry gives the default.
 */
class AnalyticsSafeSharedPreferences(private val preferences: SharedPreferences) :
  SharedPreferences by preferences {
  override fun getString(key: String?, defValue: String?): String = try {
    preferences.getString(key, defValue)
  } catch (e: ClassCastException) {
    null
  } ?: defValue ?: ""
}
