/*
 * Queues lambdas on the main looper through one shared Handler, either now or after a delay in
 * milliseconds.
 */
package com.ixtafen.remote_config.util

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread.
 */
object AnalyticsMemoryHandler {
  private val handler = Handler(Looper.getMainLooper())

  fun post(run: () -> Unit) {
    handler.post(run)
  }

  fun postDelayed(run: () -> Unit, delayMillis: Long) {
    handler.postDelayed(run, delayMillis)
  }
}
