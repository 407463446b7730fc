package com.ixtafen.config.util

import com.ixtafen.config.EwConfigSDK

/**
 * Which services' libraries the app carries.
 */
object ConfigLibCheck {
  val supportFirebase = hasClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig")
  val supportUmeng = hasClass("com.umeng.cconfig.UMRemoteConfig")
  val supportYifan = hasClass("com.yifants.sdk.SDKAgent")
  val supportEvent = hasClass("com.ixtafen.event.EwEventSDK")

  private fun hasClass(name: String) = try {
    Class.forName(name)
    true
  } catch (e: ClassNotFoundException) {
    false
  }

  /** The first service present, in the order Firebase, Umeng, Yifan; else the app's own config. */
  fun getDefaultRemoteSource() = when {
    supportFirebase -> EwConfigSDK.RemoteSource.FIREBASE
    supportUmeng -> EwConfigSDK.RemoteSource.UMENG
    supportYifan -> EwConfigSDK.RemoteSource.YIFAN
    else -> EwConfigSDK.RemoteSource.CUSTOM
  }

  /** Refuses a main source whose library is missing. */
  fun checkRemoteSource(source: EwConfigSDK.RemoteSource) {
    require(source.isSupport) { "$source is not supported: its library is missing" }
  }
}
