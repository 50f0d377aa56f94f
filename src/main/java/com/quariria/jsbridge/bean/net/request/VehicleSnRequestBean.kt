/*
 * Holds a vehicle serial as a request payload; isValid only rejects an empty serial, so a blank
 * one such as " " passes.
 */
package com.quariria.jsbridge.bean.net.request

data class VehicleSnRequestBean(
    val sn: String,
) {

    fun isValid() = sn.isNotEmpty()
}
