/*
 * Selectable model entry; selected starts false and the name may be null.
 */
package com.quariria.jsbridge.bean.net.response

data class VehicleModelBean(
    var vehicleModelId: String = "",
    var vehicleModelName: String? = "",
    var selected: Boolean = false
)
