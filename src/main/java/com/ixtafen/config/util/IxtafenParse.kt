package com.ixtafen.config.util

import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValueImp
import org.json.JSONObject

/**
 * Reads the Ixtafen config: a JSON object of keys and values; its "user_properties" object holds
 * the user properties (such as the A/B group) that are reported through the listener. Each parse
 * replaces the values of the last.
 */
class IxtafenParse {
  @Volatile
  private var values = emptyMap<String, String>()
  private var listener: ((String, String) -> Unit)? = null

  fun setListener(listener: (String, String) -> Unit) {
    this.listener = listener
  }

  fun parse(json: JSONObject) {
    val map = HashMap<String, String>()
    for (key in json.keys()) {
      if (key != "user_properties") map[key] = json.get(key).toString()
    }
    values = map
    json.optJSONObject("user_properties")?.let { properties ->
      for (name in properties.keys()) listener?.invoke(name, properties.get(name).toString())
    }
  }

  operator fun get(key: String): InnerRemoteValue? =
    values[key]?.let { RemoteValueImp(EwAnalyticsSDK.ValueSource.REMOTE, it) }
}
