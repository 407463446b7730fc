/*
 * Serves configuration values by merging a remote platform's value, an optional debug override,
 * the caller's default and a local copy kept as one JSON object in shared preferences. The
 * constructor loads that JSON into localMap and only then initializes the platform. get picks a
 * value and, on first reads and undecided changes, hands it to the A/B controller and listeners,
 * which may swap it through a proxy. Most reads write the chosen value back through updateConfig,
 * so the next read of the key finds it as the local value.
 */
package com.ixtafen.config.core

import android.app.Application
import androidx.core.content.edit
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.util.LibVersionInfo
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.shared_preferences.AnalyticsSafeSharedPreferences
import com.ixtafen.remote_config.shared_preferences.AnalyticsSharedPreferencesUtil
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValue
import com.ixtafen.remote_config.value.RemoteValueImp
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The when is used as an expression, so it must cover every RemoteSource constant; a new source
 * needs its own branch here.
 */
class DataManagerImp(
    application: Application,
    source: EwConfigSDK.RemoteSource,
    listener: AnalyticsChangeNotifier<OnParamsLoadedListener>
) : DataManager(
    when (source) {
        EwConfigSDK.RemoteSource.FIREBASE -> DataManager.FIREBASE
        EwConfigSDK.RemoteSource.UMENG ->  DataManager.UMENG
        EwConfigSDK.RemoteSource.YIFAN -> DataManager.YIFAN
        EwConfigSDK.RemoteSource.CUSTOM -> DataManager.CUSTOM
        EwConfigSDK.RemoteSource.IXTAFEN -> DataManager.IXTAFEN
    }

){

    private var sharedPreferences: AnalyticsSafeSharedPreferences

    private val json: JSONObject
    // Mirrors json as plain strings; get reads it without holding the lock, hence a concurrent
    // map.
    private val localMap = ConcurrentHashMap<String, String>()
    // While a save is running, further keys are queued in blocked and written with the next save
    private var locked = false
    private val blocked = HashSet<String>()


    init {
        sharedPreferences = AnalyticsSharedPreferencesUtil.getSharePrefer(application)

        // The "{}" fallback has length 2, which the migration check below treats as nothing stored
        // under the platform tag.
        var jsonStr = sharedPreferences.getString(platform.getSpTag(), "{}")

        // Move data stored under the old "config_data" key when upgrading from a version before 42
        if (LibVersionInfo.libUpgradeFromVersion < 42 && jsonStr.length == 2) {
            jsonStr = sharedPreferences.getString("config_data", "{}")
            // Copies only when the old key held a non-empty object; otherwise jsonStr stays "{}".
            if (jsonStr.length > 2) {
                sharedPreferences.edit {
                    putString(platform.getSpTag(), jsonStr)
                }
            }
        }

        // Unparseable stored text falls back to an empty object, so every key starts without a
        // local value.
        json = try {
            JSONObject(jsonStr)
        } catch (e:Exception) {
            JSONObject()
        }

        // optString turns non-string JSON values into their string form, so localMap holds strings
        // only.
        json.keys().forEach { k ->
            json.optString(k).also { v ->
                localMap[k] = v
            }
        }

        platform.initialize(application, listener)
    }




    override operator fun get(key: String, defaultValue: String?): RemoteValue {

        val localValue = localMap[key]?.let { value ->
            RemoteValueImp(EwAnalyticsSDK.ValueSource.LOCAL, value)
        }

        // A debug value wins over the platform, and a blank platform value counts as absent.
        var result: InnerRemoteValue? = getDebugConfig(key)
        if (result == null) {
            result = platform[key]?.takeIf {
                it.asString().isNotBlank()
            }
        }

        // No stored value means this is the first read of the key.
        if (localValue == null) {

            var value: InnerRemoteValue = result ?: RemoteValueImp(EwAnalyticsSDK.ValueSource.STATIC, defaultValue)
            // Hooks run when canChangeValue is false or null, or no remote value exists. resetAble
            // lets them replace the value; resetValueSource is REMOTE for the A/B controller and
            // LOCAL for the listeners, and clearProxyValue returns any replacement they set.
            if (platform.canChangeValue(key) != true || result == null) {
                value.resetAble = true
                value.resetValueSource = EwAnalyticsSDK.ValueSource.REMOTE
                EwAnalyticsSDK.onlineParamABController?.onParamsInit(key, value)
                value.resetValueSource = EwAnalyticsSDK.ValueSource.LOCAL
                EwConfigSDK.onParamsListener?.onParamsInit(key, value)
                EwConfigSDK.onParamChangeListener?.onParamInit(key, value)
                value.resetAble = false
                value.clearProxyValue()?.also { value = it }
            }

            // Example: key missing everywhere with default "3" gives a STATIC value, "3" is
            // stored, and the next read takes the branch with no remote result and returns LOCAL
            // "3".
            if (value.source == EwAnalyticsSDK.ValueSource.STATIC && defaultValue != null) {
                updateConfig(key, defaultValue)
            } else {
                updateConfig(key, value.asString())
            }

            result = value


        } else if (result == null) {
            // No debug or remote value: the stored value is returned without rewriting it.
            result = localValue
        } else if ( result.source == EwAnalyticsSDK.ValueSource.REMOTE && localValue.asString() != result.asString() ) {

            // canChangeValue returns Boolean?: false keeps the stored value, true adopts the
            // remote one, null lets the hooks decide.
            when (platform.canChangeValue(key)) {
                false -> {
                    result = localValue
                }
                true -> {
                    EwConfigSDK.onParamsListener?.onParamsChange(
                        key,
                        result,
                        localValue
                    )
                    EwConfigSDK.onParamChangeListener?.onParamValueChange(
                        key,
                        result,
                        localValue
                    )
                    updateConfig(key, result.asString())
                }

                else -> {
                    var value: InnerRemoteValue = result
                    result.resetAble = true
                    result.resetValueSource = EwAnalyticsSDK.ValueSource.REMOTE
                    EwAnalyticsSDK.onlineParamABController?.onParamsChange(key, result, localValue)
                    result.resetValueSource = EwAnalyticsSDK.ValueSource.LOCAL
                    EwConfigSDK.onParamsListener?.onParamsChange(key, result, localValue)
                    EwConfigSDK.onParamChangeListener?.onParamValueChange(key, result, localValue)
                    result.resetAble = false
                    result.clearProxyValue()?.also { value = it }

                    // Writes only when the value the hooks settled on differs from what is stored.
                    if (value.asString() != localValue.asString()) {
                        updateConfig(key, value.asString())
                    }
                    result = value
                }
            }

        } else {
            // The result equals the stored value or is not REMOTE, such as a debug value; it is
            // stored either way.
            updateConfig(key, result.asString())
        }

        if (ConfigLog.logEnable) {
            val valueSourceString = when(result.source) {
                EwAnalyticsSDK.ValueSource.STATIC -> "source:static"
                EwAnalyticsSDK.ValueSource.LOCAL -> "source:local"
                EwAnalyticsSDK.ValueSource.REMOTE -> "source:remote"
            }
            ConfigLog.info("getValue", "[$key:${result.asString()}]", valueSourceString)
        }

        // The last argument is true only when the key had no stored value before this call.
        platform.afterGetValue(key ,result, localValue == null)
        return result
    }


    // localMap is updated first, so queued keys are written with their latest value. A call from
    // another thread waits for the running save; a call made within a save only queues its key.
    @Synchronized
    private fun updateConfig(key: String, value: String) {
        localMap[key] = value
        if (locked) {
            blocked.add(key)
            return
        } else {
            locked = true
        }
        try {
            if (blocked.isNotEmpty()) {
                // Copying before clearing keeps any key queued during this save for the following
                // one.
                HashSet(blocked).also {
                    blocked.clear()
                }.forEach {
                    localMap[it]?.also { v ->
                        json.put(it, v)
                    }
                }
            }
            json.put(key, value)
            sharedPreferences.edit {
                putString(platform.getSpTag(), json.toString())
            }
        } catch (e: Exception) {
        }
        // Reset after the try so a failed write does not leave later saves queued forever.
        locked = false
    }

}
