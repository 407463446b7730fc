package com.ixtafen.status

import android.content.Context
import android.content.SharedPreferences

/**
 * A persistent store of named status values, such as the user properties last reported. It keeps
 * nothing until [initialize] has given it a context.
 */
object EwStatusSDK {
  private var preferences: SharedPreferences? = null

  fun initialize(context: Context) {
    preferences = context.getSharedPreferences("ew_status", Context.MODE_PRIVATE)
  }

  fun getString(key: String): String? = preferences?.getString(key, null)

  fun set(key: String, value: String) {
    preferences?.edit()?.putString(key, value)?.apply()
  }
}
