package com.ixtafen.remote_config

import com.ixtafen.remote_config.interf.OnParamsListener

/**
 * The sources and value kinds shared by the config library, and the A/B-test controller that a
 * caller may hand in: it sees each value first and may replace it while the value is reset-able.
 */
object EwAnalyticsSDK {
  enum class RemoteSource { FIREBASE, UMENG, YIFAN, CONFIG_JSON_notSupportYet, CUSTOM }

  enum class ValueSource { STATIC, LOCAL, REMOTE }

  @JvmStatic
  var onlineParamABController: OnParamsListener? = null
}
