/*
 * Resolves a key from the debug override, then the platform, then a STATIC wrapper around the
 * caller's default. The result is logged when enabled and offered to the AB controller and both
 * SDK listeners while resetAble is true. It is then passed to the platform's afterGetValue hook.
 */
package com.ixtafen.config.core

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.value.RemoteValue
import com.ixtafen.remote_config.value.RemoteValueImp

class DataManagerDefault(@DataManager.RemoteSource source: Int) : DataManager(source) {

    override fun get(key: String, defaultValue: String?): RemoteValue {
        var value = getDebugConfig(key)
        if (value == null) {
            value = platform[key]
            // This is true for a null value, a null string or a blank string, so each of them
            // falls back to the default.
            if (value?.asString()?.isBlank() != false) {
                value = null
            }
            if (value == null) {
                value = RemoteValueImp(EwAnalyticsSDK.ValueSource.STATIC, defaultValue)
            }
        }

        if (ConfigLog.logEnable) {
            val valueSourceString = when (value.source) {
                EwAnalyticsSDK.ValueSource.STATIC -> "source:static"
                EwAnalyticsSDK.ValueSource.LOCAL -> "source:local"
                EwAnalyticsSDK.ValueSource.REMOTE -> "source:remote"
            }
            ConfigLog.info("getValue", "[$key:${value.asString()}]", valueSourceString)
        }

        value.resetAble = true

        // The AB controller sees resetValueSource REMOTE and the listeners below see LOCAL, so
        // each callee observes a different resetValueSource.
        value.resetValueSource = EwAnalyticsSDK.ValueSource.REMOTE
        EwAnalyticsSDK.onlineParamABController?.onParamsInit(key, value)

        value.resetValueSource = EwAnalyticsSDK.ValueSource.LOCAL
        EwConfigSDK.onParamChangeListener?.onParamInit(key, value)
        EwConfigSDK.onParamsListener?.onParamsInit(key, value)

        value.resetAble = false
        platform.afterGetValue(key, value, true)
        return value
    }
}
