package com.fs.freedom.basic.util

private val HEX_DIGITS = "0123456789abcdef".toCharArray()

/**
 * Two lowercase hex digits per byte, high nibble first.
 */
fun toHex(bytes: ByteArray): CharArray {
    val chars = CharArray(bytes.size * 2)
    for (i in bytes.indices) {
        val v = bytes[i].toInt() and 0xFF
        chars[i * 2] = HEX_DIGITS[v ushr 4]
        chars[i * 2 + 1] = HEX_DIGITS[v and 0x0F]
    }
    return chars
}
