package com.quariria.jsbridge.state

/**
 * Connection state of a link to the vehicle (BLE) or of the MQTT client.
 */
enum class ConnectState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
