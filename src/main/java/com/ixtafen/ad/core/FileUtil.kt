package com.ixtafen.ad.core

import java.io.File
import java.io.IOException

object FileUtil {

    object Reader {
        /** The whole file as UTF-8 text, or null when it cannot be read. */
        fun readToText(path: String): String? {
            return try {
                File(path).readText()
            } catch (e: IOException) {
                null
            }
        }
    }

    fun delFileIfExists(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }
}
