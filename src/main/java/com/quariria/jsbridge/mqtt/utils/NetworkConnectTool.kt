/*
 * Relays Android network callbacks to every NetListener registered under a string key. The map
 * lives in the companion, so all instances share it: any instance's callbacks reach every
 * listener, and registering an existing key replaces its listener. onAvailable reports true,
 * onLost reports false, and capability changes report whether the network is validated.
 */
package com.quariria.jsbridge.mqtt.utils

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import java.util.concurrent.ConcurrentHashMap

open class NetworkConnectTool : ConnectivityManager.NetworkCallback() {

    companion object {
        private var listenerMap = ConcurrentHashMap<String, NetListener>()

        /**
         * Returns true only if a listener was registered under key.
         */
        fun removeListener(key: String): Boolean {
            return listenerMap.remove(key) != null
        }

        fun setListener(key: String, listener: NetListener) {
            listenerMap.put(key, listener)
        }

        interface NetListener { //网络变化监听
            fun onNetworkChanged(canUse: Boolean)
        }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        onNetworkChanged(true)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        super.onCapabilitiesChanged(network, networkCapabilities)
        // This can report false right after onAvailable reported true, while the network is not
        // yet validated.
        onNetworkChanged(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        onNetworkChanged(false)
    }

    fun onNetworkChanged(canUse: Boolean) {
        // ConcurrentHashMap iteration throws no ConcurrentModificationException, but listeners
        // added or removed during dispatch may or may not be called.
        for (entry in listenerMap.entries) {
            entry.value.onNetworkChanged(canUse)
        }
    }
}
