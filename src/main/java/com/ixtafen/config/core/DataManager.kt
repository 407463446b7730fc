/*
 * Defines the typed read API over a remote-config platform chosen at construction. The constructor
 * downgrades a requested source to NOT_SUPPORT when its library check fails, then picks the
 * matching Platform, falling back to EmptyPlatform. The typed getters all route through a private
 * helper that calls the subclass's string get and converts the result. A debug system property can
 * override any key with a REMOTE value.
 */
package com.ixtafen.config.core

import com.ixtafen.config.platform.CustomPlatform
import com.ixtafen.config.platform.EmptyPlatform
import com.ixtafen.config.platform.IxtafenPlatform
import com.ixtafen.config.platform.FirebasePlatform
import com.ixtafen.config.platform.Platform
import com.ixtafen.config.platform.UmengPlatform
import com.ixtafen.config.platform.YifanPlatform
import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.config.util.ConfigSystemProperty
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValue
import com.ixtafen.remote_config.value.RemoteValueImp

abstract class DataManager(@RemoteSource source: Int) {
    companion object {
        const val LOADING = 1
        const val LOADED = 2
        const val NOT_SUPPORT_LOAD_STATE = 3

        const val FIREBASE = 1
        const val UMENG = 2
        const val YIFAN = 3
        const val CUSTOM = 4
        const val IXTAFEN = 5
        const val NOT_SUPPORT = 6

        /**
         * Read once when the companion is initialized, so changing the property later has no
         * effect on getDebugConfig.
         */
        private var debug = ConfigSystemProperty.getBoolProperty("debug.ewanalytics.config")

        internal fun getDebugConfig(key: String): InnerRemoteValue? {
            if (debug) {
                val value = ConfigSystemProperty.getProperty("debug.ewanalytics.config.$key")
                // A missing or blank per-key property yields null, so callers fall through to the
                // platform value.
                if (!value.isNullOrBlank()) {
                    return RemoteValueImp(EwAnalyticsSDK.ValueSource.REMOTE, value)
                }
            }
            return null
        }
    }

    @RemoteSource
    internal val source: Int
    protected val platform: Platform

    init {
        // For example, FIREBASE without Firebase support becomes NOT_SUPPORT and then gets an
        // EmptyPlatform, while CUSTOM, IXTAFEN and unknown values pass through unchanged.
        val realSource = when (source) {
            FIREBASE -> if (ConfigLibCheck.supportFirebase) FIREBASE else NOT_SUPPORT
            UMENG -> if (ConfigLibCheck.supportUmeng) UMENG else NOT_SUPPORT
            YIFAN -> if (ConfigLibCheck.supportYifan) YIFAN else NOT_SUPPORT
            else -> source
        }
        this.source = realSource
        this.platform = when (realSource) {
            FIREBASE -> FirebasePlatform()
            UMENG -> UmengPlatform()
            YIFAN -> YifanPlatform()
            CUSTOM -> CustomPlatform()
            IXTAFEN -> IxtafenPlatform()
            else -> EmptyPlatform()
        }
    }

    @LoadState
    fun loadState() = platform.loadState

    fun getLongValue(key: String, default: Long = 0L): Long = get(key, default) { asLong() }

    fun getIntValue(key: String, default: Int = 0): Int = get(key, default) { asInt() }

    fun getBooleanValue(key: String, default: Boolean = false): Boolean = get(key, default) { asBoolean() }

    fun getDoubleValue(key: String, default: Double = 0.0): Double = get(key, default) { asDouble() }

    fun getFloatValue(key: String, default: Float = 0f): Float = get(key, default) { asFloat() }

    fun getStringValue(key: String, default: String = ""): String = get(key, default) { asString() }

    // Falls back to the default when the value is static or cannot be converted
    private fun <T> get(key: String, default: T, call: RemoteValue.() -> T): T {
        // The default is passed in string form, so a STATIC result carries that string, and the
        // helper returns the typed default directly instead of parsing it back.
        val value = get(key, default.toString())
        if (value.source != EwAnalyticsSDK.ValueSource.STATIC) {
            return try {
                // A conversion exception, such as asInt on a non-numeric string, is swallowed and
                // the default is returned.
                value.call()
            } catch (e: Exception) {
                default
            }
        }
        return default
    }

    abstract operator fun get(key: String, defaultValue: String? = null): RemoteValue


    @Retention(AnnotationRetention.RUNTIME)
    annotation class RemoteSource

    @Retention(AnnotationRetention.RUNTIME)
    annotation class LoadState

}
