/*
 * Holds a config value as text; while resetAble is set, a listener can stage a replacement, which
 * clearProxyValue hands back once.
 */
package com.ixtafen.remote_config.value

import com.ixtafen.remote_config.EwAnalyticsSDK

/**
 * A value held as text; no text reads as "".
 */
class RemoteValueImp(override val source: EwAnalyticsSDK.ValueSource, private val value: String?) :
  InnerRemoteValue {
  override var resetAble = false
  override var resetValueSource = EwAnalyticsSDK.ValueSource.LOCAL
  private var proxy: InnerRemoteValue? = null

  override fun resetValue(value: String) {
    // The replacement takes resetValueSource as its source; when resetAble is false the call does
    // nothing.
    if (resetAble) proxy = RemoteValueImp(resetValueSource, value)
  }

  override fun clearProxyValue(): InnerRemoteValue? = proxy.also { proxy = null }

  override fun asString() = value ?: ""
  /**
   * Typed reads trim first, so " 5 " reads as 5, but empty text throws.
   */
  override fun asLong() = asString().trim().toLong()
  override fun asInt() = asString().trim().toInt()
  override fun asBoolean() = asString().trim().lowercase().toBooleanStrict()
  override fun asDouble() = asString().trim().toDouble()
  override fun asFloat() = asString().trim().toFloat()
}
