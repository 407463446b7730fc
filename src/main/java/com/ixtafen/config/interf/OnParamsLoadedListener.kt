package com.ixtafen.config.interf

/**
 * Told when a source's values have loaded.
 */
interface OnParamsLoadedListener {
  fun onParamsLoaded()
}
