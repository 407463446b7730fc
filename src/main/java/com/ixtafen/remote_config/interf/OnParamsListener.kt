package com.ixtafen.remote_config.interf

import com.ixtafen.remote_config.value.InnerRemoteValue
import com.ixtafen.remote_config.value.RemoteValue

/**
 * Told of each key's first value, of a remote value that differs from the saved one, and of the
 * end of loading. A value may be replaced through [InnerRemoteValue.resetValue] during the call.
 */
interface OnParamsListener {
  fun onParamsInit(key: String, value: InnerRemoteValue)
  fun onParamsChange(key: String, value: InnerRemoteValue, oldValue: RemoteValue)
  fun onParamsLoaded()
}
