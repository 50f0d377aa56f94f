package com.quariria.jsbridge.cache

import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.state.InitState
import com.quariria.jsbridge.state.LoginState

import java.io.Serializable

data class UserCache(
        var userId: String = "",
        var mqttInitState: InitState = InitState.UNINITIALIZED,
        var bleInitState: InitState = InitState.UNINITIALIZED,
        var bleLoginState: LoginState = LoginState.LOGOUT,
        var sdkLoginState: LoginState = LoginState.LOGOUT,
        var currentSn: String = ""
):Serializable {

    /** Per-vehicle state of this user, keyed by sn. */
    private val vehicleCaches = java.util.concurrent.ConcurrentHashMap<String, VehicleCache>()

    /** The SDK login state, which gates the vehicle calls (1010 unless LOGINED). */
    val loginState: LoginState
        get() = sdkLoginState

    fun getVehicleCache(sn: String): VehicleCache? = vehicleCaches[sn]

    /** The vehicle's cache; an unknown sn gets one of its own (its detail comes later, if at all). */
    fun getOrCreateVehicleCache(sn: String): VehicleCache =
        vehicleCaches.getOrPut(sn) { VehicleCache(sn = sn, itemBean = null) }

    /**
     * Stores the vehicle's detail under its sn, keeping the states already cached for it.
     */
    fun updateVehicleCache(bean: VehicleDetailBean) {
        val cache = vehicleCaches.getOrPut(bean.sn) { VehicleCache(sn = bean.sn, itemBean = bean) }
        cache.itemBean = bean
    }

    /**
     * Records a BLE connection change of a vehicle and forwards it to JS; an unknown sn gets a
     * cache of its own.
     */
    fun updateVehicleConnectState(sn: String, state: ConnectState, msg: String = "", code: Int = 0) {
        getOrCreateVehicleCache(sn).updateBleState(state, msg, code)
    }

    /**
     * Sets only userId and leaves the state fields as they are.
     */
    fun initAndLoad(userId: String) {
        this.userId = userId
    }

    /**
     * Only LOGINED counts. Any other state is treated as not logged in.
     */
    fun isSdkLogin(): Boolean {
        return sdkLoginState == LoginState.LOGINED
    }

    fun reset() {
        userId = ""
        mqttInitState= InitState.UNINITIALIZED
        bleInitState= InitState.UNINITIALIZED
        sdkLoginState= LoginState.LOGOUT
        bleLoginState = LoginState.LOGOUT
        currentSn = ""
        vehicleCaches.clear()
    }

    /**
     * Compares all six fields, matching hashCode so equal caches hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this===other)return true
        if(other !is UserCache)return false
        if (userId != other.userId) return false
        if (mqttInitState != other.mqttInitState) return false
        if (bleInitState != other.bleInitState) return false
        if(bleLoginState != other.bleLoginState)return  false
        if (sdkLoginState != other.sdkLoginState) return false
        if (currentSn != other.currentSn)return false

        return  true
    }

    /**
     * Folds the fields in equals order with multiplier 31. For example, two fields a and b give
     * 31*a + b.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + mqttInitState.hashCode()
        result = 31 * result + bleInitState.hashCode()
        result = 31 * result + bleLoginState.hashCode()
        result = 31 * result + sdkLoginState.hashCode()
        result = 31 * result + currentSn.hashCode()
        return result
    }

}
