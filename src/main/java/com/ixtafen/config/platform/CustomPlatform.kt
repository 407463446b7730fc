package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.core.ExtraConfigManager
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.value.InnerRemoteValue

/**
 * Values from the app's own config, the JSON that [EwConfigSDK.onlineParamsProvider] hands over,
 * with the params_config rules read at initialisation.
 */
class CustomPlatform : PlatformWithConfig() {
  private var manager: ExtraConfigManager? = null

  override fun getSpTag() = "custom_config_data"

  override fun initialize(
    application: Application,
    listener: AnalyticsChangeNotifier<OnParamsLoadedListener>
  ) {
    super.initialize(application, listener)
    manager = ExtraConfigManager(application) {
      EwConfigSDK.onlineParamsProvider?.getOnlineParams() ?: ""
    }
    initParamsConfig()
  }

  override fun get(key: String): InnerRemoteValue? = manager?.get(key)
}
