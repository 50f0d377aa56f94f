/*
 * Serializable holder for one vehicle control time string, empty by default.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

data class VehicleConfigCommandTimeBean(
        var vehicleControlTime: String? = ""
) : Serializable
