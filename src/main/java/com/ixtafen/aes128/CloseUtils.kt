/*
 * Closes any number of Closeable objects in turn, skipping nulls. On an IOException, closeIO
 * prints the stack trace and the quiet variants discard it; in both cases the loop goes on to the
 * next item, while any other exception stops it.
 */
package com.ixtafen.aes128

import java.io.Closeable
import java.io.IOException

class CloseUtils private constructor() {
    init {
        throw UnsupportedOperationException("Don't instantiate...")
    }

    companion object {
        fun closeIO(vararg closeables: Closeable?) {
            for (closeable in closeables) {
                try {
                    closeable?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        fun closeIOQuietly(vararg closeables: Closeable?) {
            for (closeable in closeables) {
                try {
                    closeable?.close()
                } catch (ignored: IOException) {
                }
            }
        }

        fun closeIOQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (ignored: IOException) {
            }
        }
    }
}
