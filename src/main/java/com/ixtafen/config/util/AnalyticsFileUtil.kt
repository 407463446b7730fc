package com.ixtafen.config.util

import java.io.File

/**
 * Text files of the config cache.
 */
object AnalyticsFileUtil {
  fun readText(file: File): String? = try {
    file.readText()
  } catch (e: Exception) {
    null
  }

  fun writeText(text: String, file: File) {
    try {
      file.writeText(text)
    } catch (e: Exception) {
    }
  }
}
