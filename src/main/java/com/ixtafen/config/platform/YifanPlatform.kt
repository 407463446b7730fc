/*
 * Serves values from the Yifan SDK's online params and tags each non-null result as remote, so
 * PlatformWithConfig's property binding applies to it. On initialize it waits a delay of 200 on
 * AnalyticsMemoryHandler, then loads the per-key rules and notifies the A/B controller and the
 * listeners.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.util.AnalyticsMemoryHandler
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValueImp
import com.yifants.sdk.SDKAgent

class YifanPlatform : PlatformWithConfig() {
  override fun getSpTag(): String {
    return "yifan_config_data"
  }

  override fun initialize(
    application: Application,
    listener: AnalyticsChangeNotifier<OnParamsLoadedListener>
  ) {
    super.initialize(application, listener)
    AnalyticsMemoryHandler.postDelayed({
      // The rules are read here, after the delay, because they come through get and therefore from
      // the SDK.
      initParamsConfig()
      ConfigLog.info("onParamsLoaded")
      EwAnalyticsSDK.onlineParamABController?.onParamsLoaded()
      EwConfigSDK.onParamsListener?.onParamsLoaded()
      listener.notifyListeners { it.onParamsLoaded() }
    }, 200)
  }

  override fun get(key: String): InnerRemoteValue? {
    val result = SDKAgent.getOnlineParam(key)
    // A null result means the SDK has no such param.
    return if (result == null) null else
      RemoteValueImp(EwAnalyticsSDK.ValueSource.REMOTE, result)
  }
}
