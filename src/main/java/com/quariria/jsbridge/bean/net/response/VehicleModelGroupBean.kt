/*
 * Groups model entries under one brand icon and name; the model list may be null.
 */
package com.quariria.jsbridge.bean.net.response

data class VehicleModelGroupBean(
    var vehicleBrandIcon: String? = "",
    var vehicleBrandName: String? = "",
    var vehicleModelList: ArrayList<VehicleModelBean>? = null
)
