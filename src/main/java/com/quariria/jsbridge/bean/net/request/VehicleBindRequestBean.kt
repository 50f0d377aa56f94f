/*
 * Immutable bind parameters; isValid returns true only when all four strings are non-empty, so a
 * blank pin fails.
 */
package com.quariria.jsbridge.bean.net.request

/**
 * 车辆绑定接口请求参数
 */
data class VehicleBindRequestBean(
    val vehicleName: String,
    val sn: String,
    val pin: String,
    val vehicleModelId: String
) {
    fun isValid(): Boolean {
        return sn.isNotEmpty() && pin.isNotEmpty() && vehicleName.isNotEmpty() && vehicleModelId.isNotEmpty()
    }
}
