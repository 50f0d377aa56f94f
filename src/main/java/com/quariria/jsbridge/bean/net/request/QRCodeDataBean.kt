/*
 * Holds one mutable content string as the whole request payload.
 */
package com.quariria.jsbridge.bean.net.request

data class QRCodeDataBean(
    var content: String
)
