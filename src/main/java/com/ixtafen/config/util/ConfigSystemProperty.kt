package com.ixtafen.config.util

/**
 * Reads Android system properties (`setprop debug.ewanalytics.config true`); null when unset or
 * unreadable.
 */
object ConfigSystemProperty {
  fun getProperty(key: String): String? = try {
    Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
      .invoke(null, key) as String?
  } catch (e: Exception) {
    null
  }

  fun getBoolProperty(key: String) = getProperty(key).toBoolean()
}
