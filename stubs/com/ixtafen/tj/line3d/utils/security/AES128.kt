// Stand-in for the level-data decryption: the level data is hidden, so decrypt refuses and writes no decoder.
package com.ixtafen.tj.line3d.utils.security

import javax.crypto.BadPaddingException

/**
 * Takes the same constructor argument as the callers pass (50). decrypt always throws
 * BadPaddingException, which the callers' catch blocks handle by loading nothing.
 */
class AES128(size: Int) {
    fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        throw BadPaddingException("level data is hidden")
    }
}
