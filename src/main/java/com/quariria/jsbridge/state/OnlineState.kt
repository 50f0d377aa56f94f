package com.quariria.jsbridge.state

/**
 * Remote (cloud) reachability of a vehicle.
 */
enum class OnlineState {
    OFFLINE,
    ONLINE
}
