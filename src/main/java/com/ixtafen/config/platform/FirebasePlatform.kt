/*
 * Reads values from Firebase Remote Config. initialize marks the platform as loading and starts
 * fetchAndActivate. Its completion, success or failure alike, reads the params_config rules and
 * then calls onLoaded. get can be called at any time and reads whatever values are active, tagged
 * as REMOTE.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValueImp

/**
 * Values of Firebase Remote Config, with the params_config rules read once the fetch has ended.
 */
class FirebasePlatform : PlatformWithConfig() {
  override fun getSpTag() = "firebase_config_data"

  override fun initialize(
    application: Application,
    listener: AnalyticsChangeNotifier<OnParamsLoadedListener>
  ) {
    super.initialize(application, listener)
    // Set before the fetch, so the state stays LOADING until the completion runs.
    loadState = DataManager.LOADING
    FirebaseRemoteConfig.getInstance().fetchAndActivate {
      initParamsConfig()
      onLoaded(listener)
    }
  }

  /**
   * Firebase gives an empty string for a key it lacks, so empty maps to null.
   */
  override fun get(key: String): InnerRemoteValue? = FirebaseRemoteConfig.getInstance().getString(key)
    .takeIf { it.isNotEmpty() }?.let { RemoteValueImp(EwAnalyticsSDK.ValueSource.REMOTE, it) }
}
