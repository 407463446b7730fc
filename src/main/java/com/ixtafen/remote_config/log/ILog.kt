package com.ixtafen.remote_config.log

import android.util.Log
import com.ixtafen.config.util.ConfigSystemProperty

/**
 * A tagged logger; it writes when the app turns it on or a debug system property does.
 */
abstract class ILog {
  abstract val tag: String
  private var enabled = false
  private var systemLog = false

  val logEnable: Boolean
    get() = enabled || systemLog

  fun setLogEnable(enable: Boolean) {
    enabled = enable
  }

  protected fun setSystemLogSwitch(on: Boolean) {
    systemLog = on
  }

  protected fun getSystemProperty(key: String) = ConfigSystemProperty.getBoolProperty(key)

  fun info(vararg message: Any?) {
    if (logEnable) Log.i(tag, message.joinToString(" "))
  }
}
