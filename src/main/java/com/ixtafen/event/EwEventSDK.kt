package com.ixtafen.event

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtafen.event.analytics.AnalyticsManager
import com.ixtafen.event.analytics.AnalyticsManagerImp
import com.ixtafen.event.interf.OnEventActionListener
import com.ixtafen.event.log.EventLog
import com.ixtafen.event.util.LibVersionInfo
import com.ixtafen.remote_config.notifier.AnalyticsChangeNotifier
import com.ixtafen.remote_config.util.AnalyticsVersionInfo
import com.ixtafen.status.EwStatusSDK
import com.umeng.analytics.MobclickAgent

/**
 * Event analytics: events and user properties go to the platforms given to [initialize], or to
 * one platform through its handle ([getYIFAN] and the like). Activities' lifecycles are followed
 * for the screen-time events. Calls before [initialize] send nothing.
 */
object EwEventSDK {
  private var manager: AnalyticsManager? = null
  private val listeners = AnalyticsChangeNotifier<OnEventActionListener>()

  enum class EventPlatform {
    FIREBASE {
      override fun sendEvent(context: Context, eventName: String, params: Map<String, Any>) =
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundleOf(*params.toList().toTypedArray()))

      override fun sendUserProperty(context: Context, name: String, value: String) =
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value)
    },
    UMENG {
      override fun sendEvent(context: Context, eventName: String, params: Map<String, Any>) =
        MobclickAgent.onEvent(context, eventName, params.mapValues { it.value.toString() })

      // Umeng takes no user properties.
      override fun sendUserProperty(context: Context, name: String, value: String) {}
    },
    YIFAN {
      override fun sendEvent(context: Context, eventName: String, params: Map<String, Any>) =
        YFDataAgent.trackEvent(eventName, params)

      override fun sendUserProperty(context: Context, name: String, value: String) =
        YFDataAgent.setUserProperty(name, value)
    };

    internal var onlyThis = false

    internal abstract fun sendEvent(context: Context, eventName: String, params: Map<String, Any>)
    internal abstract fun sendUserProperty(context: Context, name: String, value: String)

    /** While set, the events and properties sent to every platform go to this one alone. */
    fun setOnlyThisPlatform(only: Boolean) {
      onlyThis = only
    }

    fun logEvent(context: Context, eventName: String, params: Map<String, Any>) {
      manager?.logEvent(context, eventName, params, listOf(this))
    }

    fun setUserProperty(context: Context, name: String, value: String) {
      manager?.setUserProperty(context, name, value, listOf(this))
    }
  }

  @JvmStatic
  fun getFIREBASE() = EventPlatform.FIREBASE

  @JvmStatic
  fun getUMENG() = EventPlatform.UMENG

  @JvmStatic
  fun getYIFAN() = EventPlatform.YIFAN

  @JvmStatic
  fun initialize(application: Application, vararg platforms: EventPlatform) {
    AnalyticsVersionInfo.initialize(application)
    LibVersionInfo.initializeLib(application)
    EwStatusSDK.initialize(application)
    manager = AnalyticsManagerImp(application, arrayOf(*platforms), listeners)
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        manager?.onCreate(activity)
      }

      override fun onActivityResumed(activity: Activity) {
        manager?.onResume(activity)
      }

      override fun onActivityPaused(activity: Activity) {
        manager?.onPause(activity)
      }

      override fun onActivityDestroyed(activity: Activity) {
        manager?.onDestroy(activity)
      }

      override fun onActivityStarted(activity: Activity) {}
      override fun onActivityStopped(activity: Activity) {}
      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    })
  }

  @JvmStatic
  fun setLogEnable(enable: Boolean) {
    EventLog.setLogEnable(enable)
    manager?.setLogEnabled(enable)
  }

  @JvmStatic
  fun logEvent(context: Context, eventName: String, params: Map<String, Any> = emptyMap()) {
    manager?.logEvent(context, eventName, params)
  }

  @JvmStatic
  fun setUserProperty(context: Context, name: String, value: String) {
    manager?.setUserProperty(context, name, value)
  }

  @JvmStatic
  fun addOnEventActionListener(listener: OnEventActionListener) {
    listeners.addListener(listener)
  }
}
