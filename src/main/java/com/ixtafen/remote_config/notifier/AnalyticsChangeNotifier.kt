package com.ixtafen.remote_config.notifier

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list of listeners; each is told once per notification, in the order added.
 */
class AnalyticsChangeNotifier<T> {
  private val listeners = CopyOnWriteArrayList<T>()

  fun addListener(listener: T) {
    listeners.addIfAbsent(listener)
  }

  fun removeListener(listener: T) {
    listeners.remove(listener)
  }

  fun notifyListeners(call: (T) -> Unit) {
    listeners.forEach(call)
  }
}
