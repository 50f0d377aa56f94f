/*
 * Holds broker connection settings, each defaulting to empty so partial instances can be built.
 */
package com.quariria.jsbridge.bean.net.response

data class BaseIoTConfigBean(

    val brokerAddress: String = "",
    val brokerPort: String = "",
    val clientId: String = "",
    val username: String = "",
    val password: String = "",
    val topic: String = ""
) {
    /**
     * True only when all six fields are non-empty; whitespace-only values still pass.
     */
    fun isValid(): Boolean {
        if (brokerAddress.isEmpty()) return false
        if (brokerPort.isEmpty()) return false
        if (clientId.isEmpty()) return false
        if (username.isEmpty()) return false
        if (password.isEmpty()) return false
        if (topic.isEmpty()) return false
        return true
    }
}
