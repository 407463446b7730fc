package com.ixtafen.config.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the CUSTOM config: a JSON object of keys and values, where an array value means one of
 * its items picked at random. The pick is kept in conditionJson, so a key keeps its pick while
 * that JSON is kept. Null when the config cannot be read.
 */
object CustomConfigParse {
  fun parse(json: JSONObject, conditionJson: JSONObject): Map<String, String>? = try {
    val map = HashMap<String, String>()
    for (key in json.keys()) {
      val value = json.get(key)
      map[key] = if (value is JSONArray) {
        var pick = conditionJson.optInt(key, -1)
        if (pick !in 0 until value.length()) {
          pick = (0 until value.length()).random()
          conditionJson.put(key, pick)
        }
        value.get(pick).toString()
      } else value.toString()
    }
    map
  } catch (e: Exception) {
    null
  }
}
