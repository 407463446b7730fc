/*
 * Tracks which library version codes have run on this device, using the "ew_analytics_event"
 * preferences. initializeLib reads the stored current version and the bit array, works out first
 * use, the first version and the version upgraded from, and records the current code's bit.
 * applyLibVersionInfo writes the current version back later, so the upgrade state stays based on
 * the previous run until then. isUsedLibVersion checks a code against the bit array.
 */
package com.ixtafen.event.util

import android.content.Context
import android.content.SharedPreferences
import com.ixtafen.remote_config.shared_preferences.AnalyticsSafeSharedPreferences
import com.ixtafen.remote_config.util.AnalyticsVersionInfo

object LibVersionInfo {
    var libFirstUse: Boolean = false
    var libFirstVersion: Int = 0
    var libUpgradeFromVersion: Int = 0
    var LIB_VERSION_CODE: Int = 0
    lateinit var LIB_VERSION_NAME: String
    // Every lib version code that has been used is recorded as one bit in this array
    var libVersionCodes = LongArray(1)

    fun initializeLib(context: Context) {
        LIB_VERSION_CODE = 47
        LIB_VERSION_NAME = "1.3.20"
        val spf = AnalyticsSafeSharedPreferences(context.getSharedPreferences("ew_analytics_event", Context.MODE_PRIVATE))

        var currentVersion = spf.getInt("libCurrentVersion", -1)
        // When no version is stored but the app is not opening for the first time, it counts as
        // version 1, so older installs are treated as upgrades, not first use.
        if (currentVersion == -1 && !AnalyticsVersionInfo.firstOpen) {
            currentVersion = 1
        }
        val editor = spf.edit()
        getLibRecordVersions(spf, editor)

        if (currentVersion == -1) {
            libFirstUse = true
            libFirstVersion = LIB_VERSION_CODE
            libUpgradeFromVersion = LIB_VERSION_CODE
            addLibRecordCurVersion(editor)
        } else if (currentVersion != LIB_VERSION_CODE) {
            libFirstUse = false
            libUpgradeFromVersion = currentVersion
            libFirstVersion = spf.getInt("libFirstVersion", currentVersion)
            addLibRecordCurVersion(editor)
        } else {
            libFirstUse = false
            libUpgradeFromVersion = LIB_VERSION_CODE
            libFirstVersion = spf.getInt("libFirstVersion", currentVersion)
        }
    }

    private fun getLibRecordVersions(spf: AnalyticsSafeSharedPreferences, editor: SharedPreferences.Editor) {
        // Number of 64-bit words needed; for code 47, (47 + 63) / 64 = 1. Zero entries written for
        // missing words are saved only when addLibRecordCurVersion applies the editor.
        val aLen = (LIB_VERSION_CODE + 63) / 64
        libVersionCodes = LongArray(aLen)
        for (i in 0 until aLen) {
            if (spf.contains("lib_version_codes$i")) {
                libVersionCodes[i] = spf.getLong("lib_version_codes$i", 0L)
            } else {
                editor.putLong("lib_version_codes$i", 0L)
            }
        }
    }

    private fun addLibRecordCurVersion(editor: SharedPreferences.Editor) {
        // For code 47, word 0 and bit position 47, so the mask is 1 shl 46.
        val aPos = LIB_VERSION_CODE / 64
        val aBitPos = LIB_VERSION_CODE % 64
        if (aPos < libVersionCodes.size) {
            // isUsedLibVersion uses the same aBitPos - 1 mapping, so recording and checking agree.
            libVersionCodes[aPos] = libVersionCodes[aPos] or (1L shl (aBitPos - 1))
            editor.putLong("lib_version_codes$aPos", libVersionCodes[aPos])
        }
        editor.apply()
    }

    fun applyLibVersionInfo(context: Context) {
        val editor = context.getSharedPreferences("ew_analytics_event", Context.MODE_PRIVATE).edit()

        // First use writes both keys, an upgrade writes only the current version, and an unchanged
        // version writes nothing.
        if (libFirstUse) {
            editor.putInt("libFirstVersion", libFirstVersion)
            editor.putInt("libCurrentVersion", LIB_VERSION_CODE)
        } else if (LIB_VERSION_CODE != libUpgradeFromVersion) {
            editor.putInt("libCurrentVersion", LIB_VERSION_CODE)
        } else {
            return
        }

        editor.apply()
    }

    fun isUsedLibVersion(aVersion: Int): Boolean {
        val aPos = aVersion / 64
        val aBitPos = aVersion % 64
        // Codes past the end of the array report false.
        return aPos < libVersionCodes.size && libVersionCodes[aPos] and (1L shl (aBitPos - 1)) != 0L
    }
}
