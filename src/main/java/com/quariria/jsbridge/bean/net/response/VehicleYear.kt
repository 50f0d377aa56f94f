/*
 * Model-year record, Serializable so Java serialization can write it.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

data class VehicleYear(
    val vehicleModelId: String?,
    val vehicleYearName: String?,
    val vehicleYearStandardId: Int
):Serializable
