package com.quariria.jsbridge.state

/**
 * Login state of the user towards the SDK or the BLE key.
 */
enum class LoginState {
    LOGOUT,
    LOGINED
}
