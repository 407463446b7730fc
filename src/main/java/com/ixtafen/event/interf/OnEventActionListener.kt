package com.ixtafen.event.interf

/**
 * Told of each event and user property that the event SDK sends.
 */
interface OnEventActionListener {
  fun onEvent(eventName: String, params: Map<String, Any>)
  fun onUserProperty(propertyName: String, propertyValue: String)
}
