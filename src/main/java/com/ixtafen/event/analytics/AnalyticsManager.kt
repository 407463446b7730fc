/*
 * Subclasses call checkPlatform to set the three flags. Until then every flag is false and no
 * platform is sent anything, though logging, the status store and the listeners still run. The
 * public overloads pass every EventPlatform value. The internal ones let a caller narrow that
 * list, which targets then filters.
 */
package com.ixtafen.event.analytics

import android.app.Activity
import android.content.Context
import com.ixtafen.event.EwEventSDK.EventPlatform
import com.ixtafen.event.interf.OnEventActionListener
import com.ixtafen.event.log.EventLog
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.status.EwStatusSDK

/**
 * Sends events and user properties to the enabled platforms (only to those set as the only
 * platform, when any is), keeps each property sent in [EwStatusSDK], and tells the listeners.
 */
abstract class AnalyticsManager(private val listeners: AnalyticsChangeNotifier<OnEventActionListener>) {
  protected val propertiesMap = HashMap<String, String>()
  protected var enableFirebase = false
  protected var enableUmeng = false
  protected var enableYiFan = false

  /**
   * Replaces all three flags at once, so a platform missing from the array is turned off even if
   * an earlier call enabled it.
   */
  protected fun checkPlatform(platforms: Array<EventPlatform>) {
    enableFirebase = EventPlatform.FIREBASE in platforms
    enableUmeng = EventPlatform.UMENG in platforms
    enableYiFan = EventPlatform.YIFAN in platforms
  }

  private fun isEnabled(platform: EventPlatform) = when (platform) {
    EventPlatform.FIREBASE -> enableFirebase
    EventPlatform.UMENG -> enableUmeng
    EventPlatform.YIFAN -> enableYiFan
  }

  /**
   * Example: given [FIREBASE, UMENG] with both enabled and only UMENG having onlyThis, the result
   * is [UMENG]; if neither has onlyThis, both are kept, and an empty enabled list gives an empty
   * result.
   */
  private fun targets(platforms: List<EventPlatform>): List<EventPlatform> {
    val enabled = platforms.filter { isEnabled(it) }
    return enabled.filter { it.onlyThis }.ifEmpty { enabled }
  }

  open fun setLogEnabled(enable: Boolean) {}

  /**
   * Any value is turned into its string with toString before it is stored and sent.
   */
  open fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
    setUserProperty(context, propertyName, propertyValue.toString(), EventPlatform.values().toList())
  }

  internal fun setUserProperty(context: Context, propertyName: String, propertyValue: String, platforms: List<EventPlatform>) {
    EventLog.info("setUserProperty", propertyName, propertyValue)
    EwStatusSDK.set(propertyName, propertyValue)
    targets(platforms).forEach { it.sendUserProperty(context, propertyName, propertyValue) }
    listeners.notifyListeners { it.onUserProperty(propertyName, propertyValue) }
  }

  fun logEvent(context: Context, eventName: String, params: Map<String, Any> = emptyMap()) {
    logEvent(context, eventName, params, EventPlatform.values().toList())
  }

  internal fun logEvent(context: Context, eventName: String, params: Map<String, Any>, platforms: List<EventPlatform>) {
    EventLog.info("logEvent", eventName, params)
    targets(platforms).forEach { it.sendEvent(context, eventName, params) }
    listeners.notifyListeners { it.onEvent(eventName, params) }
  }

  open fun onCreate(activity: Activity) {}
  open fun onResume(activity: Activity) {}
  open fun onPause(activity: Activity) {}
  open fun onDestroy(activity: Activity) {}
}
