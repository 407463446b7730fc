/*
 * Holds an extra set of remote values parsed from a JSON string supplied by provider, keeping the
 * last string and its parse state in shared preferences. Construction reloads the stored string on
 * a background thread, and each get asks provider again, reparsing only when the string changed.
 * Both paths lock the instance, so a get waits for the background load. Both pass conditionJson to
 * CustomConfigParse.parse and save it afterwards.
 */
package com.ixtafen.config.core

import android.app.Application
import androidx.core.content.edit
import com.ixtafen.config.util.CustomConfigParse
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.shared_preferences.AnalyticsSharedPreferencesUtil
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValueImp
import org.json.JSONObject
import kotlin.concurrent.thread

class ExtraConfigManager(application: Application, private val provider: () -> String) {

    private val remoteMap = HashMap<String, InnerRemoteValue>()

    private val sharedPreferences = AnalyticsSharedPreferencesUtil.getSharePrefer(application)

    /**
     * One object is shared by every parse for the instance's lifetime, so whatever parse records
     * in it carries over between calls.
     */
    private val conditionJson: JSONObject = try {
        JSONObject(sharedPreferences.getString("conditionRandomMap", "{}"))
    } catch (e: Exception) {
        JSONObject()
    }

    private var data = ""


    init {
        // Load the stored extra config in the background
        thread {
            // this is the manager here, since the thread lambda has no receiver; it is the same
            // monitor as the @Synchronized get.
            synchronized(this) {
                sharedPreferences.getString("extra_config", "").also {
                    data = it
                    if (data.isNotEmpty()) {
                        try {
                            val json = JSONObject(data)
                            // A null parse result leaves remoteMap empty and skips saving
                            // conditionJson.
                            val map = CustomConfigParse.parse(json, conditionJson) ?: return@also
                            sharedPreferences.edit {
                                putString("conditionRandomMap", conditionJson.toString())
                            }
                            map.forEach {
                                remoteMap[it.key] = RemoteValueImp(EwAnalyticsSDK.ValueSource.REMOTE, it.value)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    private fun updateData() {
        val data = provider()
        // An unchanged string causes no parse and no write.
        if (this.data != data) {
            this.data = data
            // The string, conditionJson and map update all happen inside one editor, applied when
            // the block ends.
            sharedPreferences.edit {
                putString("extra_config", this@ExtraConfigManager.data)

                var needClear = true
                if (this@ExtraConfigManager.data.isNotEmpty()) {

                    try {
                        CustomConfigParse.parse(JSONObject(data), conditionJson)?.also { map ->
                            needClear = false

                            putString("conditionRandomMap", conditionJson.toString())
                            try {
                                remoteMap.clear()
                                map.forEach {
                                    remoteMap[it.key] = RemoteValueImp(
                                        EwAnalyticsSDK.ValueSource.REMOTE,
                                        it.value
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                // An empty string, a parse error or a null result empties remoteMap, so no stale
                // values remain.
                if (needClear) {
                    remoteMap.clear()
                }
            }
        }
    }


    @Synchronized
    operator fun get(key: String): InnerRemoteValue? {
        // Every lookup calls provider, so its cost is paid on each get.
        updateData()
        return remoteMap[key]
    }

}
