/*
 * Process-wide lazy singleton holding one vehicle's connection snapshot: a BLE flag (0/1), a
 * remote flag (0/1), an MQTT flag (0/2) and the sn they belong to. The first non-empty sn given to
 * a BLE or remote update is latched, and later updates for another sn are dropped until updateSn
 * rebinds it. Each accepted update stores its flag and then passes this whole object to the
 * JSListener, if one has been set.
 */
package com.quariria.jsbridge.bean.js.response

import com.quariria.jsbridge.listenerimpl.JSListener
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.state.OnlineState
import kotlin.LazyThreadSafetyMode

/**
 * 车辆连接信息改变 推送给H5 的事件
 *
 */
class JSVehicleEvent {
    companion object {
        val instance: JSVehicleEvent by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            JSVehicleEvent()
        }
    }

    fun isValid() = sn.isNotEmpty()

    private var listener: JSListener? = null
    private var bleConnected = 0  //bleConnect: 0 ,未连接  1,已连接
    private var remoteConnection = 0 //remoteConnection: 0 ,未连接  1,已连接
    private var mqttConnection =  0      //mqttConnection: 0 ,未连接   2，已连接
    private var sn = ""

    fun setListener(listener: JSListener?) {
        this.listener = listener
    }

    /**
     * Example: with sn empty, a call with "A" binds sn to "A" and notifies; a later call with "B"
     * returns before bleConnected changes or the listener runs.
     */
    fun updateBleState(other:String, state: ConnectState, msg:String, code:Int) {
        if (other.isEmpty()) return
        if (sn.isEmpty()){
            sn = other
        }else{
            if (sn != other)
                return
        }
        bleConnected = if (state ==  ConnectState.CONNECTED) 1 else 0
        listener?.onConnectEvent(this, msg, code)
    }

    fun updateMqttState(state: ConnectState) {
          // MQTT state does not depend on sn, so it is stored and pushed with an empty message and
          // code 0 whichever vehicle is bound.
          mqttConnection = if (state ==  ConnectState.CONNECTED) 2 else 0
          listener?.onConnectEvent(this, "", 0)
    }

    fun updateRemoteState(other: String, state: OnlineState) {
        if (other.isEmpty()) return
        if (sn.isEmpty()){
            sn = other
        }else{
            if (sn != other)
                return
        }
        remoteConnection = if (state ==  OnlineState.ONLINE) 1 else 0
        listener?.onConnectEvent(this, "", 0)
    }

    /**
     * Rebinds the event to a new vehicle and zeroes the BLE and remote flags, but mqttConnection
     * is kept and the listener is not notified.
     */
    fun updateSn(sn:String){
        this.sn = sn
        bleConnected = 0
        remoteConnection =0
    }

}
