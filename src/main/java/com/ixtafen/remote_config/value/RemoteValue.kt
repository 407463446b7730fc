package com.ixtafen.remote_config.value

import com.ixtafen.remote_config.EwAnalyticsSDK

/**
 * One config value and where it came from. The typed reads throw when the text does not convert.
 */
interface RemoteValue {
  val source: EwAnalyticsSDK.ValueSource
  fun asString(): String
  fun asLong(): Long
  fun asInt(): Int
  fun asBoolean(): Boolean
  fun asDouble(): Double
  fun asFloat(): Float
}
