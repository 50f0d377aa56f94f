package com.quariria.jsbridge.bean.net.response

/**
 * Holds an sn, pin and bizType, defaulting to empty strings and zero.
 */
data class QRCodeResultBean(
    val sn: String = "",
    val pin: String = "",
    val bizType: Int = 0
)
