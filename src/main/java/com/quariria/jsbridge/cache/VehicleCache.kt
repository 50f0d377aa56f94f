/*
 * Holds the cached state of one vehicle, identified by sn: its BLE connection state, remote online
 * state, pending commands in a concurrent map, and its latest condition bytes as both a hex string
 * and a decoded map. The two state setters write the field and then pass the change on to
 * JSVehicleEvent.instance together with this cache's sn.
 */
package com.quariria.jsbridge.cache

import android.util.Log
import com.quariria.jsbridge.bean.command.CommandBean
import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.bean.js.response.JSVehicleEvent
import com.quariria.jsbridge.condition.ConditionRegulation
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.state.OnlineState
import com.quariria.jsbridge.utils.toHexString
import com.quariria.key.config.vehicleinfo.VehicleInfoItem
import com.quariria.nokeeu.key.config.vehicleinfo.convert.Regulation
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

data class VehicleCache(
    var sn: String = "",
    var bleConnectState: ConnectState = ConnectState.DISCONNECTED,
    var itemBean: VehicleDetailBean?,
    var command: ConcurrentHashMap<String, CommandBean> = ConcurrentHashMap(),
    var remoteOnLineState: OnlineState = OnlineState.OFFLINE,
    var latestCondition: String = "",
    var latestConditionMap: Map<String, VehicleInfoItem> = hashMapOf()
) : Serializable {

    fun updateBleState(
        state: ConnectState,
        msg: String = "",
        code: Int = 0,
    ) {
        bleConnectState = state
        // The field is written before the event is sent, so the cache already holds the new state
        // when the event goes out.
        JSVehicleEvent.instance.updateBleState(this.sn,state,msg,code)
    }

    fun updateConditions(regulation: Regulation?, status: ByteArray) {
        try {
            // The hex string is stored before conversion, so if regulation is null or the
            // conversion throws, latestCondition holds the new bytes while latestConditionMap
            // keeps its previous map.
            latestCondition = status.toHexString()
            latestConditionMap = ConditionRegulation.convert(regulation!!, status)
        } catch (e: Exception) {
            Log.e("VehicleCache:", e.toString())
        }

    }

    fun updateRemoteState(state: OnlineState) {
        remoteOnLineState = state
        JSVehicleEvent.instance.updateRemoteState(this.sn,state)
    }
}
