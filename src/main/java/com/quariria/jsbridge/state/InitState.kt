package com.quariria.jsbridge.state

/**
 * Whether a module (BLE SDK, MQTT client) has been initialised for the current user.
 */
enum class InitState {
    UNINITIALIZED,
    INITIALIZED
}
