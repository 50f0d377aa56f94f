/*
 * Mirrors vehicle connection events and raw status bytes into the shared JSCache and passes the
 * vehicle's latest condition map to one optional JSListener. Every callback changes the cache only
 * while the cache reports LOGINED. A connect marks the vehicle CONNECTED, and a failure or
 * disconnect marks it DISCONNECTED. Status bytes go through ConditionExtend before the listener
 * reads the cache.
 */
package com.quariria.jsbridge.listenerimpl

import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.condition.ConditionExtend
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.state.LoginState
import com.quariria.nokeeu.key.exception.QuaririaException
import com.quariria.nokeeu.key.listener.VehicleConnectListener
import com.quariria.nokeeu.key.xplan.vehicle.VehicleDevice

import kotlin.LazyThreadSafetyMode

class JSVehicleListener private constructor() : VehicleConnectListener() {
    private var listener: JSListener? = null

    companion object {
        /**
         * The constructor is private, so this lazy synchronized value is the only instance, and
         * setListener on it replaces the listener for every caller.
         */
        val instance: JSVehicleListener by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            JSVehicleListener()
        }
    }

    override fun onConnectFail(sn: String?, exception: QuaririaException?) {
        // These checks run before super, so super is skipped when logged out or when sn is empty,
        // unlike onConnected and onDisconnect.
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return
        if (sn.isNullOrEmpty()) return
        super.onConnectFail(sn, exception)
        // A null exception is recorded with an empty message and error code 1.
        JSCache.instance.get().updateVehicleConnectState(sn, ConnectState.DISCONNECTED, exception?.errorMsg
                ?: "", exception?.errorCode ?: 1)
    }

    override fun onConnected(device: VehicleDevice?) {
        super.onConnected(device)
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return
        // A null device or serial is stored under the empty-string key.
        JSCache.instance.get().updateVehicleConnectState(device?.sn ?: "", ConnectState.CONNECTED)
    }

    override fun onDisconnect(sn: String?, isActivate: Boolean) {
        super.onDisconnect(sn, isActivate)
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return
        JSCache.instance.get().updateVehicleConnectState(sn ?: "", ConnectState.DISCONNECTED)
        // The listener gets null when the cache holds no entry for this sn.
        listener?.onCondition(JSCache.instance.get().getVehicleCache(sn ?: "")?.latestConditionMap)
    }

    override fun onReceiveVehicleStatus(sn: String?, statusInfoBytes: ByteArray?) {
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return
        if (!sn.isNullOrEmpty() && statusInfoBytes != null) {
            // The condition must be updated first so that latestConditionMap already holds these
            // bytes when the listener reads it.
            ConditionExtend.updateCondition(sn, statusInfoBytes)
            listener?.onCondition(JSCache.instance.get().getVehicleCache(sn)?.latestConditionMap)
        }
    }

    fun setListener(listener: JSListener?) {
        this.listener = listener
    }
}
