package com.quariria.jsbridge.mqtt.bean

data class XBaseIoTConfigBean(//base iot mqtt connect info
    val brokerAddress: String = "",
    val brokerPort: String = "",
    val clientId: String = "",
    val username: String = "",
    val password: String = "",
    val topic: String = "",
    val upTopic: String? = "",
    val downTopic: String? = ""
) {

    private val brokerProtocol: String = "tcp"

    val brokerServerUrl: String
        get() = String.format("%s://%s:%s", brokerProtocol, brokerAddress, brokerPort)

    /**
     * Valid when the six connection fields are non-empty. upTopic and downTopic (the 4G signal
     * topics) are optional: the login answer has none, and their users check them themselves.
     */
    fun isValid(): Boolean {
        if (brokerAddress.isNullOrEmpty()) {
            return false
        }
        if (brokerPort.isNullOrEmpty()) {
            return false
        }
        if (clientId.isNullOrEmpty()) {
            return false
        }
        if (username.isNullOrEmpty()) {
            return false
        }
        if (password.isNullOrEmpty()) {
            return false
        }
        return !topic.isNullOrEmpty()
    }
}
