package com.quariria.jsbridge

/**
 * Events the cloud side pushes to the host, e.g. the account logged in on another device.
 */
interface ServerEventListener {
    fun forceLogout()
}
