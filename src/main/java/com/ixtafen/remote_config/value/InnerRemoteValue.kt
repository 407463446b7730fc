package com.ixtafen.remote_config.value

import com.ixtafen.remote_config.EwAnalyticsSDK

/**
 * A value that listeners may replace while [resetAble] is set: [resetValue] keeps the replacement,
 * tagged [resetValueSource], and [clearProxyValue] hands it over once.
 */
interface InnerRemoteValue : RemoteValue {
  var resetAble: Boolean
  var resetValueSource: EwAnalyticsSDK.ValueSource
  fun resetValue(value: String)
  fun clearProxyValue(): InnerRemoteValue?
}
