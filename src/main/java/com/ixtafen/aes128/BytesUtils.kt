/*
 * Converts between byte arrays and hex strings, and packs primitive values into bytes and back in
 * little-endian order, where the lowest byte comes first. Every method is a stateless function on
 * the companion object. The toBytes and put overloads write the same layout that the get overloads
 * read, so a value written at an index can be read back from that index. Float and Double values
 * travel as their IEEE 754 bit patterns through the Int and Long paths.
 */
package com.ixtafen.aes128

import java.util.Locale

class BytesUtils private constructor() {
    /**
     * The constructor is private and also throws, so even a reflective call cannot create an
     * instance; callers use only the companion functions.
     */
    init {
        throw UnsupportedOperationException("Don't instantiate...")
    }

    companion object {
        /**
         * Returns lowercase hex with exactly two characters per byte and no separators, e.g.
         * [0x05, -1] gives "05ff"; an empty array gives "".
         */
        fun toHexString(bytes: ByteArray): String {
            if (bytes.isEmpty()) return ""

            val sb = StringBuilder()
            for (b in bytes) {
                // Masking with 0xFF drops the sign extension of negative bytes, so -1 becomes 255
                // ("ff") instead of "ffffffff".
                val hex = Integer.toHexString(b.toInt() and 0xFF)
                if (hex.length < 2) sb.append(0)
                sb.append(hex)
            }
            return sb.toString()
        }

        /**
         * Formats one byte as "0x" plus two lowercase hex digits, e.g. 10 gives "0x0a" and -1
         * gives "0xff".
         */
        fun convert(b: Byte): String {
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            return if (hex.length < 2) {
                "0x0$hex"
            } else {
                "0x$hex"
            }
        }

        /**
         * Builds a bracketed, comma-separated list, e.g. [1, -1] gives "[0x01, 0xff]"; the last
         * element is appended outside the loop so no trailing separator is written.
         */
        fun convert(bytes: ByteArray): String {
            if (bytes.isEmpty()) return "[]"

            val sb = StringBuilder("[")
            for (i in 0 until bytes.size - 1) {
                sb.append(convert(bytes[i])).append(", ")
            }
            sb.append(convert(bytes[bytes.size - 1]))
            sb.append(']')

            return sb.toString()
        }

        /**
         * Reads pairs of hex characters, high nibble first, in either letter case, e.g. "0aFF"
         * gives [0x0A, 0xFF]; null or empty input gives null, and with an odd length the last
         * character is never read because the size is length / 2.
         */
        fun hexStringToBytes(hexString: String?): ByteArray? {
            if (hexString == null || hexString.isEmpty()) {
                return null
            }
            val key = hexString.uppercase(Locale.getDefault())
            val length = key.length / 2
            val hexChars = key.toCharArray()
            val bytes = ByteArray(length)
            var i = 0
            while (i < length) {
                val pos = i * 2
                // The first character of each pair is shifted into the upper four bits and OR-ed
                // with the second, e.g. 'A' (10) and 'F' (15) give 0xAF.
                bytes[i] = (charToByte(hexChars[pos]).toInt() shl 4 or charToByte(hexChars[pos + 1]).toInt()).toByte()
                i++
            }
            return bytes
        }

        /**
         * Maps a hex character to its value by its position in the uppercase digit table, which is
         * why the input is uppercased first.
         */
        private fun charToByte(c: Char): Byte {
            return "0123456789ABCDEF".indexOf(c).toByte()
        }

        /**
         * Any nonzero byte counts as true; toBytes(Boolean) writes only 1 or 0.
         */
        fun getBoolean(b: Byte): Boolean {
            return b != 0.toByte()
        }

        fun toBytes(value: Boolean): Byte {
            return (if (value) 1 else 0).toByte()
        }

        /**
         * Little-endian: 0x12345678 gives [0x78, 0x56, 0x34, 0x12]; getInt(ByteArray) reverses
         * this.
         */
        fun toBytes(value: Int): ByteArray {
            val src = ByteArray(4)
            src[0] = (value and 0xFF).toByte()
            src[1] = (value shr 8 and 0xFF).toByte()
            src[2] = (value shr 16 and 0xFF).toByte()
            src[3] = (value shr 24 and 0xFF).toByte()
            return src
        }

        /**
         * Stores the raw IEEE 754 bits of the float, so getFloat returns the same bit pattern.
         */
        fun toBytes(value: Float): ByteArray {
            return toBytes(value.toRawBits())
        }

        /**
         * Same little-endian layout as the Int overload, stretched to eight bytes; getLong reads
         * it back.
         */
        fun toBytes(value: Long): ByteArray {
            val src = ByteArray(8)
            src[0] = (value and 0xFF).toByte()
            src[1] = (value shr 8 and 0xFF).toByte()
            src[2] = (value shr 16 and 0xFF).toByte()
            src[3] = (value shr 24 and 0xFF).toByte()
            src[4] = (value shr 32 and 0xFF).toByte()
            src[5] = (value shr 40 and 0xFF).toByte()
            src[6] = (value shr 48 and 0xFF).toByte()
            src[7] = (value shr 56 and 0xFF).toByte()
            return src
        }

        fun toBytes(value: Double): ByteArray {
            return toBytes(java.lang.Double.doubleToLongBits(value))
        }

        fun toBytes(value: Short): ByteArray {
            val src = ByteArray(2)
            src[0] = (value.toInt() and 0xFF).toByte()
            src[1] = (value.toInt() shr 8 and 0xFF).toByte()
            return src
        }

        /**
         * Each put overload writes in place starting at index and fills as many bytes as its type
         * has (1, 2, 4 or 8); the caller must leave room, or the array access throws.
         */
        fun put(bs: ByteArray, value: Boolean, index: Int) {
            bs[index] = (if (value) 1 else 0).toByte()
        }

        fun put(bs: ByteArray, value: Int, index: Int) {
            bs[index] = (value and 0xFF).toByte()
            bs[index + 1] = (value shr 8 and 0xFF).toByte()
            bs[index + 2] = (value shr 16 and 0xFF).toByte()
            bs[index + 3] = (value shr 24 and 0xFF).toByte()
        }

        fun put(bs: ByteArray, value: Float, index: Int) {
            put(bs, java.lang.Float.floatToIntBits(value), index)
        }

        fun put(bs: ByteArray, value: Long, index: Int) {
            bs[index] = (value and 0xFF).toByte()
            bs[index + 1] = (value shr 8 and 0xFF).toByte()
            bs[index + 2] = (value shr 16 and 0xFF).toByte()
            bs[index + 3] = (value shr 24 and 0xFF).toByte()
            bs[index + 4] = (value shr 32 and 0xFF).toByte()
            bs[index + 5] = (value shr 40 and 0xFF).toByte()
            bs[index + 6] = (value shr 48 and 0xFF).toByte()
            bs[index + 7] = (value shr 56 and 0xFF).toByte()
        }

        fun put(bs: ByteArray, value: Double, index: Int) {
            put(bs, java.lang.Double.doubleToLongBits(value), index)
        }

        fun put(bs: ByteArray, value: Short, index: Int) {
            bs[index] = (value.toInt() and 0xFF).toByte()
            bs[index + 1] = (value.toInt() shr 8 and 0xFF).toByte()
        }

        fun getBoolean(bs: ByteArray, index: Int): Boolean {
            return bs[index].toInt() != 0
        }

        /**
         * Each byte is masked before shifting so a negative byte does not set the high bits, e.g.
         * [0x80, 0, 0, 0] gives 128, not -128.
         */
        fun getInt(bs: ByteArray, index: Int): Int {
            return (bs[index].toInt() and 0xFF) or
                    (bs[index + 1].toInt() and 0xFF shl 8) or
                    (bs[index + 2].toInt() and 0xFF shl 16) or
                    (bs[index + 3].toInt() and 0xFF shl 24)
        }

        fun getFloat(bs: ByteArray, index: Int): Float {
            return java.lang.Float.intBitsToFloat(
                (bs[index].toInt() and 0xFF) or
                        (bs[index + 1].toInt() and 0xFF shl 8) or
                        (bs[index + 2].toInt() and 0xFF shl 16) or
                        (bs[index + 3].toInt() and 0xFF shl 24)
            )
        }

        fun getLong(bs: ByteArray, index: Int): Long {
            return bs[index].toLong() and 0xFFL or
                    (bs[index + 1].toLong() and 0xFFL shl 8) or
                    (bs[index + 2].toLong() and 0xFFL shl 16) or
                    (bs[index + 3].toLong() and 0xFFL shl 24) or
                    (bs[index + 4].toLong() and 0xFFL shl 32) or
                    (bs[index + 5].toLong() and 0xFFL shl 40) or
                    (bs[index + 6].toLong() and 0xFFL shl 48) or
                    (bs[index + 7].toLong() and 0xFFL shl 56)
        }

        fun getDouble(bs: ByteArray, index: Int): Double {
            return java.lang.Double.longBitsToDouble(
                bs[index].toLong() and 0xFFL or
                        (bs[index + 1].toLong() and 0xFFL shl 8) or
                        (bs[index + 2].toLong() and 0xFFL shl 16) or
                        (bs[index + 3].toLong() and 0xFFL shl 24) or
                        (bs[index + 4].toLong() and 0xFFL shl 32) or
                        (bs[index + 5].toLong() and 0xFFL shl 40) or
                        (bs[index + 6].toLong() and 0xFFL shl 48) or
                        (bs[index + 7].toLong() and 0xFFL shl 56)
            )
        }

        /**
         * Combines two bytes and truncates to 16 bits, so [0xFF, 0xFF] gives -1.
         */
        fun getShort(bs: ByteArray, index: Int): Short {
            return ((bs[index].toInt() and 0xFF) or (bs[index + 1].toInt() and 0xFF shl 8)).toShort()
        }

        /**
         * Same as getInt(bs, 0): reads the first four bytes, and the array needs at least four.
         */
        fun getInt(bs: ByteArray): Int {
            return (bs[0].toInt() and 0xFF) or
                    (bs[1].toInt() and 0xFF shl 8) or
                    (bs[2].toInt() and 0xFF shl 16) or
                    (bs[3].toInt() and 0xFF shl 24)
        }

        fun getFloat(bs: ByteArray): Float {
            return java.lang.Float.intBitsToFloat(
                (bs[0].toInt() and 0xFF) or
                        (bs[1].toInt() and 0xFF shl 8) or
                        (bs[2].toInt() and 0xFF shl 16) or
                        (bs[3].toInt() and 0xFF shl 24)
            )
        }

        /**
         * Reads the first eight bytes, so the array needs at least eight.
         */
        fun getLong(bs: ByteArray): Long {
            return bs[0].toLong() and 0xFFL or
                    (bs[1].toLong() and 0xFFL shl 8) or
                    (bs[2].toLong() and 0xFFL shl 16) or
                    (bs[3].toLong() and 0xFFL shl 24) or
                    (bs[4].toLong() and 0xFFL shl 32) or
                    (bs[5].toLong() and 0xFFL shl 40) or
                    (bs[6].toLong() and 0xFFL shl 48) or
                    (bs[7].toLong() and 0xFFL shl 56)
        }

        fun getDouble(bs: ByteArray): Double {
            val bits =
                bs[0].toLong() and 0xFFL or
                        (bs[1].toLong() and 0xFFL shl 8) or
                        (bs[2].toLong() and 0xFFL shl 16) or
                        (bs[3].toLong() and 0xFFL shl 24) or
                        (bs[4].toLong() and 0xFFL shl 32) or
                        (bs[5].toLong() and 0xFFL shl 40) or
                        (bs[6].toLong() and 0xFFL shl 48) or
                        (bs[7].toLong() and 0xFFL shl 56)

            return java.lang.Double.longBitsToDouble(bits)
        }

        fun getShort(bs: ByteArray): Short {
            return ((bs[0].toInt() and 0xFF) or (bs[1].toInt() and 0xFF shl 8)).toShort()
        }
    }
}
