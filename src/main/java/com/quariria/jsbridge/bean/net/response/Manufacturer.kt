/*
 * Carries a manufacturer's name, standard id and its vehicle models.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

data class Manufacturer(
    val vehicleManufacturerName: String,
    val vehicleManufacturerStandardId: Int,
    val vehicleModelList: List<VehicleModel>
) : Serializable
