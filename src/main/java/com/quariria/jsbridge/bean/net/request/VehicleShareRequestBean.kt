/*
 * Share parameters; isValid requires only non-empty sn and mobile, while vehicleId and note
 * default to empty strings.
 */
package com.quariria.jsbridge.bean.net.request

/**
 * 车辆分享请求参数
 */
data class VehicleShareRequestBean(
    val sn: String,
    val vehicleId: String = "",
    val mobile: String,
    val note: String = "",
    val startTime: Long,
    val endTime: Long
) {
    fun isValid(): Boolean {
        return sn.isNotEmpty() && mobile.isNotEmpty()
    }
}
