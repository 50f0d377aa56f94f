package com.quariria.jsbridge.bean.net.request

/**
 * 重启车辆接口请求参数
 */
data class VehicleRestartRequestBean(
    val sn: String,
    val restartType: Int,
)
