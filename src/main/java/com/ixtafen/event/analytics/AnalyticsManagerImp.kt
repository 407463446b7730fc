/*
 * Builds the concrete analytics manager for the event SDK. On construction it loads saved user
 * properties from the "properties_map" preference into the inherited propertiesMap, starts the
 * YiFan data agent when that flag is on, and then queues the first-version property and an
 * "ew_app_open" event. setUserProperty saves a property only when its value changes, then always
 * hands it to the base class. Activity resume and pause calls are paired by class name to time
 * each screen and log "ew_screen". The companion flags pass "only this platform" switches on to
 * the matching SDK platform objects.
 */
package com.ixtafen.event.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.interf.OnEventActionListener
import com.ixtafen.event.log.EventLog
import com.ixtafen.event.util.LibVersionInfo
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.shared_preferences.AnalyticsSharedPreferencesUtil
import com.ixtafen.remote_config.util.AnalyticsMemoryHandler
import com.ixtafen.remote_config.util.AnalyticsVersionInfo
import com.ixtafen.status.EwStatusSDK
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.json.JSONObject

class AnalyticsManagerImp(context: Application, analyticsPlatforms: Array<EwEventSDK.EventPlatform>, listeners: AnalyticsChangeNotifier<OnEventActionListener>) : AnalyticsManager(listeners) {

    /**
     * Holds the same values as propertiesMap in JSON form, so the whole set can be saved again as
     * one string.
     */
    private val propertiesJson: JSONObject
    /**
     * Maps an activity's simple class name to the time in milliseconds of its last onResume;
     * onPause removes the entry.
     */
    private val screenMap = HashMap<String, Long>()

    init {
        checkPlatform(analyticsPlatforms)
        // Stored JSON that fails to parse falls back to an empty object, so construction goes on
        // with no saved properties and does not throw.
        propertiesJson = kotlin.run {
            val string = AnalyticsSharedPreferencesUtil.getSharePrefer(context).getString("properties_map", "{}")
            return@run try {
                JSONObject(string)
            } catch (e: Exception) {
                JSONObject()
            }
        }

        // Copies the saved values into propertiesMap as strings, so setUserProperty compares new
        // values against what was stored.
        for (key in propertiesJson.keys()) {
            propertiesMap[key] = propertiesJson.optString(key)
        }

        if (enableYiFan) {
            // The success and failure callbacks both call initEvent, so the open event is sent
            // whether or not the agent starts.
            YFDataAgent.init(context, object : AcquInitCallBack {
                override fun onInitSuccess() {
                    EventLog.info("YFDataAgent---onInitSuccess")
                    initEvent(context)
                }

                override fun onInitFailed(message: String?) {
                    EventLog.info("YFDataAgent---onInitFailed")
                    initEvent(context)
                }
            })
        } else {
            initEvent(context)
        }

        // Relies on LibVersionInfo.initializeLib having run first; with its default of 0 this copy
        // to EwStatusSDK would always happen.
        if (LibVersionInfo.libUpgradeFromVersion < 40) {
            for ((key, value) in propertiesMap) {
                EwStatusSDK.set(key, value)
            }
        }
        // Runs after the check above, so this run's upgrade decision still uses the previous
        // stored version.
        LibVersionInfo.applyLibVersionInfo(context)
    }

    private fun initEvent(context: Context) {
        // The work is posted through AnalyticsMemoryHandler, so the property and the open event
        // run later, not inside the constructor or the agent callback.
        AnalyticsMemoryHandler.post {
            // Because the property is saved, the first version is set only once and kept on later
            // launches.
            if (!propertiesMap.containsKey("ew_first_version")) {
                setUserProperty(context, "ew_first_version", AnalyticsVersionInfo.firstVersionName)
            }

            logEvent(context, "ew_app_open")
        }
    }

    override fun setLogEnabled(enable: Boolean) {
        if (enableYiFan) YFDataAgent.setLogSwitch(enable)
        if (enableUmeng) {
            UMConfigure.setLogEnabled(enable)
        }
    }

    override fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        val s = propertyValue.toString()
        // Unchanged values skip the preference write, but the base call below runs every time.
        if (s != propertiesMap[propertyName]) {
            propertiesMap[propertyName] = s
            propertiesJson.put(propertyName, s)
            AnalyticsSharedPreferencesUtil.setSharePreferValue(context, "properties_map", propertiesJson.toString())
        }
        super.setUserProperty(context, propertyName, propertyValue)
    }

    override fun onResume(activity: Activity) {
        EventLog.info("onResume", activity.javaClass.simpleName)
        if (enableUmeng) MobclickAgent.onResume(activity)
        // A second resume of the same class overwrites the start time.
        screenMap[activity.javaClass.simpleName] = System.currentTimeMillis()
    }

    override fun onPause(activity: Activity) {
        EventLog.info("onPause", activity.javaClass.simpleName)
        if (enableUmeng) MobclickAgent.onPause(activity)
        val className = activity.javaClass.simpleName
        // A pause with no matching resume logs nothing.
        val startTime = screenMap[className] ?: return
        screenMap.remove(className)
        // Example: resumed at 1000 ms and paused at 8500 ms gives 7 s after integer division,
        // which falls in 5..10800, so "ew_screen" is logged; 3 s or more than three hours is
        // dropped.
        val useTime = (System.currentTimeMillis() - startTime).toInt() / 1000
        if (useTime in 5..10800) {
            logEvent(activity, "ew_screen",
                    mapOf("use_time" to useTime, "view" to className))
        }
    }

    override fun onCreate(activity: Activity) {
        EventLog.info("onCreate", activity.javaClass.simpleName)
    }

    override fun onDestroy(activity: Activity) {
        EventLog.info("onDestroy", activity.javaClass.simpleName)
    }

    companion object {
        /**
         * Each setter passes the flag to its platform before storing it.
         */
        var onlyYiFanEvent = false
            set(value) {
                EwEventSDK.getYIFAN().setOnlyThisPlatform(value)
                field = value
            }

        var onlyUmengEvent = false
            set(value) {
                EwEventSDK.getUMENG().setOnlyThisPlatform(value)
                field = value
            }

        var onlyFirebaseEvent = false
            set(value) {
                EwEventSDK.getFIREBASE().setOnlyThisPlatform(value)
                field = value
            }
    }
}
