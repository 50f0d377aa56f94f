/*
 * Serializable model entry pairing a name and a standard id with its list of years.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

data class VehicleModel(
    val vehicleModelName: String,
    val vehicleModelStandardId: Int,
    val vehicleYearList: ArrayList<VehicleYear>
) : Serializable
