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
     * Valid only when all eight fields are non-empty; a null upTopic or downTopic also fails.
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
        if (topic.isNullOrEmpty()) {
            return false
        }
        if (upTopic.isNullOrEmpty()) {
            return false
        }
        return !downTopic.isNullOrEmpty()
    }
}
