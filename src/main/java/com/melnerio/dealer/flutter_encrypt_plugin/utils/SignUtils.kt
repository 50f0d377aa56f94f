package com.melnerio.dealer.flutter_encrypt_plugin.utils

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignUtils {
    private const val ALGORITHM = "HmacSHA256"

    /**
     * HMAC-SHA256 of the value's text (UTF-8) under the app's signing key, as lowercase hex.
     * A null value has nothing to sign and gives null.
     */
    fun sign(value: Any?): Any? {
        val data = value?.toString() ?: return null
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(SignKey.bytes(), ALGORITHM))
        val stringBuilder = StringBuilder()
        for (b in mac.doFinal(data.toByteArray(Charsets.UTF_8))) {
            stringBuilder.append(String.format("%02x", b))
        }
        return stringBuilder.toString()
    }
}
