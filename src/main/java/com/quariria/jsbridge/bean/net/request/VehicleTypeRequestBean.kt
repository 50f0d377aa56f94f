/*
 * Pairs a vehicle serial with an integer powerOfVehicle; isValid checks only the serial, so any
 * power value, including zero or negative, passes.
 */
package com.quariria.jsbridge.bean.net.request

data class VehicleTypeRequestBean(val sn: String, val powerOfVehicle: Int) {
    fun isValid() = sn.isNotEmpty()
}
