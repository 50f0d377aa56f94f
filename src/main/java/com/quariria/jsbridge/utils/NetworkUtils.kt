/*
 * Reports whether the device has a connected active network. It answers false when the provider
 * has no context, ConnectivityManager is unavailable or no network is active.
 */
package com.quariria.jsbridge.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network reachability of the device, read from ConnectivityManager.
 */
object NetworkUtils {

    @JvmStatic
    fun isConnected(): Boolean {
        val cm = JSContextProvider.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
