/*
 * Receives a config key's first value and, on later changes, the new value together with the
 * previous one.
 */
package com.ixtafen.config.interf

import com.ixtafen.remote_config.value.RemoteValue

interface OnParamChangeListener {
  fun onParamInit(key: String, value: RemoteValue)
  fun onParamValueChange(key: String, value: RemoteValue, oldValue: RemoteValue)
}
