/*
 * Reads values from Umeng's online config. initialize marks the platform as loading, then fetches.
 * The fetch callback reads the params_config rules and calls onLoaded. get wraps any non-null
 * value as a REMOTE value.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValueImp
import com.umeng.cconfig.UMRemoteConfig

/**
 * Values of Umeng's online config, with the params_config rules read once they have been fetched.
 */
class UmengPlatform : PlatformWithConfig() {
  override fun getSpTag() = "umeng_config_data"

  override fun initialize(
    application: Application,
    listener: AnalyticsChangeNotifier<OnParamsLoadedListener>
  ) {
    super.initialize(application, listener)
    // Set before the fetch, so the state stays LOADING until the callback runs.
    loadState = DataManager.LOADING
    UMRemoteConfig.getInstance().fetch {
      initParamsConfig()
      onLoaded(listener)
    }
  }

  /**
   * A null config value gives null.
   */
  override fun get(key: String): InnerRemoteValue? = UMRemoteConfig.getInstance().getConfigValue(key)
    ?.let { RemoteValueImp(EwAnalyticsSDK.ValueSource.REMOTE, it) }
}
