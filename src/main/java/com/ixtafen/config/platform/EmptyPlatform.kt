/*
 * Platform that holds no values: lookups return null, it gives no per-key change rule, its
 * post-read hook does nothing, and it keeps its stored data under its own tag.
 */
package com.ixtafen.config.platform

import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValue

class EmptyPlatform : Platform() {
  override fun canChangeValue(key: String): Boolean? {
    return null
  }

  override fun getSpTag(): String {
    return "empty_config_data"
  }

  override fun get(key: String): InnerRemoteValue? {
    return null
  }

  override fun afterGetValue(key: String, value: RemoteValue, firstGet: Boolean) {

  }

}
