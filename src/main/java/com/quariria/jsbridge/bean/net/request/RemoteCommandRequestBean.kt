/*
 * Outgoing remote command whose commandValue holds the getBase64EncodeString result, not the raw
 * hex.
 */
package com.quariria.jsbridge.bean.net.request

import com.quariria.jsbridge.utils.getBase64EncodeString
import com.quariria.jsbridge.utils.hexToByteArray

data class RemoteCommandRequestBean(
    val sn: String,
    val commandName: String,
    val commandValue: String
) {
    companion object {
        /**
         * Copies sn and commandName as they are and runs no isValid check, so an unchecked value
         * goes straight to hexToByteArray.
         */
        fun init(cmd: RCommandBean): RemoteCommandRequestBean {
            val base64EncodeString =
                cmd.commandValue.hexToByteArray().getBase64EncodeString()
            return RemoteCommandRequestBean(
                cmd.sn, cmd.commandName, base64EncodeString
            )
        }
    }
}
