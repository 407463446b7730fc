/*
 * Loads remote config on a background thread, first from a cached JSON file and then from an HTTP
 * fetch, and feeds each into an IxtafenParse instance that answers get lookups. The parser reports
 * user properties back through the base class's setUserProperty, which stays silent until
 * initialize has stored the application. Once the fetch ends, the load state and the callbacks are
 * handed to AnalyticsMemoryHandler. Until then, get returns whatever the parser holds from the
 * cache alone.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.util.AnalyticsFileUtil
import com.ixtafen.config.util.IxtafenParse
import com.ixtafen.config.util.HttpUtil
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.util.AnalyticsMemoryHandler
import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValue
import org.json.JSONObject
import java.io.File

class IxtafenPlatform : Platform() {
  private val parser: IxtafenParse

  init {
    parser = IxtafenParse()
    // Properties the parser reports go through the base class check, so they are sent only when
    // event support is present and the value differs.
    parser.setListener { k, v -> setUserProperty(k, v) }
  }

  override fun initialize(
    application: Application,
    listener: AnalyticsChangeNotifier<OnParamsLoadedListener>
  ) {
    // Must run before the thread starts so the application is set by the time the parser calls
    // setUserProperty.
    super.initialize(application, listener)
    ConfigLog.info("initialize Ixtafen Remote Config")
    val dir = File(application.filesDir, "ew_config")
    if (!dir.exists()) {
      dir.mkdirs()
    }
    // Becomes LOADED, with the listeners told, once the fetch has ended, whether it succeeded or not.
    loadState = DataManager.LOADING
    Thread {
      // Parse the cached config first, then refresh it from the remote source
      val file = File(dir, "remote_config.json")
      if (file.exists()) {
        val str = AnalyticsFileUtil.readText(file)
        if (str != null) {
          try {
            // A corrupt cache is ignored so the remote fetch still runs.
            parser.parse(JSONObject(str))
          } catch (_: Exception) {
          }
        }
      }
      // A null result or an empty object leaves both the cached file and the already parsed values
      // unchanged.
      val json = HttpUtil.getJson(HttpUtil.configUrl(application))
      if (json != null) {
        if (json.length() > 0) {
          // The file is written before parsing, so it holds the new JSON even if parsing then
          // throws.
          AnalyticsFileUtil.writeText(json.toString(), file)
          try {
            parser.parse(json)
          } catch (_: Exception) {
          }
        }
      }
      ConfigLog.info("initialize Ixtafen Json File Remote Config Success!")
      // The state change and callbacks run through AnalyticsMemoryHandler rather than on the
      // loader thread, with LOADED set before any listener is called.
      AnalyticsMemoryHandler.post {
        loadState = DataManager.LOADED
        ConfigLog.info("onParamsLoaded")
        EwAnalyticsSDK.onlineParamABController?.onParamsLoaded()
        EwConfigSDK.onParamsListener?.onParamsLoaded()
        listener.notifyListeners { it.onParamsLoaded() }
      }
    }.start()
  }

  override fun canChangeValue(key: String): Boolean? {
    return null
  }

  override fun getSpTag(): String {
    return "ixtafen_config_data"
  }

  override fun get(key: String): InnerRemoteValue? {
    return parser.get(key)
  }

  override fun afterGetValue(key: String, value: RemoteValue, firstGet: Boolean) {

  }


}
