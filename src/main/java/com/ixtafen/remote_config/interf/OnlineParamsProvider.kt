package com.ixtafen.remote_config.interf

/**
 * Hands the CUSTOM source its config: a JSON object as text, asked for on each read.
 */
fun interface OnlineParamsProvider {
  fun getOnlineParams(): String?
}
