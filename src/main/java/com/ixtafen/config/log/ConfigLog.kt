/*
 * Logger for the config module whose system log switch is set on first use from two debug system
 * property checks.
 */
package com.ixtafen.config.log

import com.ixtafen.remote_config.log.ILog

object ConfigLog : ILog() {
  override val tag: String
    get() = TAG

  var TAG: String = "EwAnalyticsLog-Config"

  init {
    setSystemLogSwitch(
      getSystemProperty("debug.ewanalytics.config.log") ||
              getSystemProperty("debug.ixtafen.log")
    )
  }
}
