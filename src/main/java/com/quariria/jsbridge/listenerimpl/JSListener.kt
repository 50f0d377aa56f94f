/*
 * Callback contract through which connection events, log lines and vehicle condition maps reach
 * the bridge's client.
 */
package com.quariria.jsbridge.listenerimpl

import com.quariria.jsbridge.bean.js.response.JSVehicleEvent
import com.quariria.key.config.vehicleinfo.VehicleInfoItem

interface JSListener {
    fun onConnectEvent(result: JSVehicleEvent, msg: String, code: Int)

    fun onLog(level: Int, msg: String?)

    fun onCondition(status: Map<String, VehicleInfoItem>?)
}
