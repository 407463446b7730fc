/*
 * Base for config sources: it stores the application on initialize, tracks load state, and gives
 * subclasses a guarded way to report user properties plus a shared load-complete routine.
 * Subclasses supply value lookup, a storage tag, a per-key change rule and a post-read hook.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.event.EwEventSDK
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValue
import com.ixtafen.status.EwStatusSDK

abstract class Platform {
  /**
   * Starts at NOT_SUPPORT_LOAD_STATE; subclasses that load asynchronously change it.
   */
  @DataManager.LoadState
  internal var loadState: Int = DataManager.NOT_SUPPORT_LOAD_STATE

  /**
   * Null until initialize runs, and while it is null setUserProperty does nothing.
   */
  protected var application: Application? = null

  open fun initialize(
    application: Application,
    listener: AnalyticsChangeNotifier<OnParamsLoadedListener>
  ) {
    this.application = application
  }

  protected fun setUserProperty(propertyName: String, propertyValue: String) {
    val app = application ?: return

    // Only report when event support is present and the value actually changed
    if (!ConfigLibCheck.supportEvent || propertyValue == EwStatusSDK.getString(propertyName))
      return
    // The value goes out twice: once under its own name to the event SDK, and once under the fixed
    // name "abtest" to the object returned by getYIFAN.
    EwEventSDK.setUserProperty(app, propertyName, propertyValue)
    EwEventSDK.getYIFAN().setUserProperty(app, "abtest", propertyValue)
  }

  /** Marks the values loaded and tells the A/B controller and the listeners. */
  protected fun onLoaded(listener: AnalyticsChangeNotifier<OnParamsLoadedListener>) {
    // The state is set before the callbacks, so any listener reading loadState already sees
    // LOADED.
    loadState = DataManager.LOADED
    EwAnalyticsSDK.onlineParamABController?.onParamsLoaded()
    EwConfigSDK.onParamsListener?.onParamsLoaded()
    listener.notifyListeners { it.onParamsLoaded() }
  }

  abstract fun getSpTag(): String
  /**
   * Declared as an operator so callers can write platform[key].
   */
  abstract operator fun get(key: String): InnerRemoteValue?
  abstract fun afterGetValue(key: String, value: RemoteValue, firstGet: Boolean)
  abstract fun canChangeValue(key: String): Boolean?
}
