/*
 * Remote command taken in with a hex commandValue, where isValid checks its shape before init
 * builds a RemoteCommandRequestBean from it.
 */
package com.quariria.jsbridge.bean.net.request

import com.quariria.jsbridge.utils.getBase64EncodeString
import com.quariria.jsbridge.utils.hexToByteArray
import com.quariria.jsbridge.utils.isHexString

data class RCommandBean(
    var sn: String,
    var commandName: String = "",
    var commandValue: String = ""
) {
    /**
     * Reads only the passed cmd, not this instance, and matches RemoteCommandRequestBean.init step
     * for step.
     */
    fun init(cmd: RCommandBean): RemoteCommandRequestBean {
        val base64EncodeString =
            cmd.commandValue.hexToByteArray().getBase64EncodeString()
        return RemoteCommandRequestBean(
            cmd.sn, cmd.commandName, base64EncodeString
        )
    }

    // A valid command value is exactly 6 hex characters
    fun isValid(): Boolean {
        // commandName must also be non-empty, and "0A0B0" fails on length alone.
        return commandName.length > 0
                && commandValue.length == 6
                && commandValue.isHexString()
    }
}
