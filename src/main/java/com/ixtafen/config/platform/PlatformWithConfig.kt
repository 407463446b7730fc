/*
 * Adds per-key rules read from the JSON config value named params_config. These rules decide
 * whether a key's value may change and whether reading a remote value also reports a bound user
 * property. Subclasses call initParamsConfig once their values can be read.
 */
package com.ixtafen.config.platform

import com.ixtafen.config.bean.Param
import com.ixtafen.config.core.DataManager
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.value.RemoteValue
import org.json.JSONObject

abstract class PlatformWithConfig : Platform() {
  private val paramConfigs = HashMap<String, Param>()

  protected fun initParamsConfig() {
    // A debug override takes precedence over the platform's own value, both here and for bound
    // properties below.
    var config = DataManager.getDebugConfig("params_config")
    if (config == null) {
      config = get("params_config")
    }
    if (config == null)
      return
    val str = config.asString()
    if (str == null || str.isEmpty())
      return
    val json: JSONObject
    try {
      json = JSONObject(str)
    } catch (e: Exception) {
      return
    }
    val keys = json.keys()
    while (keys.hasNext()) {
      val key = keys.next()
      // Entries whose value is not a JSON object are skipped.
      val value: JSONObject = json.optJSONObject(key) ?: continue
      paramConfigs[key] = Param.getInstance(value)
    }
  }

  override fun canChangeValue(key: String): Boolean? {
    return paramConfigs[key]?.changeValue
  }

  override fun afterGetValue(key: String, value: RemoteValue, firstGet: Boolean) {
    // Only values from the remote source lead to property reporting.
    if (value.source != EwAnalyticsSDK.ValueSource.REMOTE) {
      return
    }

    val param = paramConfigs[key] ?: return
    val property = param.bindProperty ?: return
    // A key bound to itself is not reported.
    if (property == key)
      return
    var remoteValue = DataManager.getDebugConfig(property)
    if (remoteValue == null) {
      remoteValue = get(property)
    }
    if (remoteValue != null) {
      val str = remoteValue.asString()
      // With bindOnlyFirst set, a read with firstGet false is skipped, so the property is reported
      // only on the first read.
      if (str != null && str.isNotEmpty() && (firstGet || !param.bindOnlyFirst)) {
        setUserProperty(property, str)
      }
    }
  }

}
