package com.quariria.jsbridge.bean.net.request

/**
 * 设置车辆备注名接口请求参数
 */
data class VehicleSetVehicleNameRequestBean(
    val sn: String,
    val vehicleName: String,
)
