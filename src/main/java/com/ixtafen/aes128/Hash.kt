/*
 * Computes message digests and a CRC32 checksum. Strings are first turned into UTF-8 bytes. The
 * hex-returning helpers pass the digest bytes to BytesUtils.toHexString.
 */
package com.ixtafen.aes128

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.CRC32

object Hash {
    /**
     * Charset used for every string-to-bytes conversion, so the same text always hashes the same
     * on any platform default.
     */
    private const val CHARSET = "UTF-8"

    /**
     * Returns 32 lowercase hex characters, two per digest byte.
     */
    fun md5(msg: String): String {
        return BytesUtils.toHexString(encode("MD5", msg))
    }
    fun md5ToBytes(msg: String): ByteArray {
        return encode("MD5", msg)
    }

    fun sha1(msg: String): String {
        return BytesUtils.toHexString(encode("SHA-1", msg))
    }

    fun sha256(msg: String): String {
        return BytesUtils.toHexString(encode("SHA-256", msg))
    }

    fun sha384(msg: String): String {
        return BytesUtils.toHexString(encode("SHA-384", msg))
    }

    fun sha512(msg: String): String {
        return BytesUtils.toHexString(encode("SHA-512", msg))
    }
    /**
     * The CRC value is unsigned 32-bit, so it is returned as a Long in the range 0 to 2^32 - 1.
     */
    fun crc32(msg: String): Long {
        val crc =CRC32()
        try {
            crc.update(msg.toByteArray(Charset.forName(CHARSET)))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return crc.value
    }

    /**
     * Looks up the digest by its standard name, e.g. "SHA-256". An unknown name is rethrown as a
     * RuntimeException that carries only the original message.
     */
    fun encode(algorithm: String, msg: String): ByteArray {
        val messageDigest: MessageDigest
        try {
            messageDigest = MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw RuntimeException(e.message)
        }

        try {
            return messageDigest.digest(msg.toByteArray(Charset.forName(CHARSET)))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw RuntimeException(e.message)
        }

    }

    /**
     * Byte-array overload: it digests the bytes as given with no charset step, and it handles an
     * unknown algorithm the same way as the String overload.
     */
    fun encode(algorithm: String, msg: ByteArray): ByteArray {
        val messageDigest: MessageDigest
        try {
            messageDigest = MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw RuntimeException(e.message)
        }

        return messageDigest.digest(msg)
    }

}
