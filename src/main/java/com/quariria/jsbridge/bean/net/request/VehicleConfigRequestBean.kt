package com.quariria.jsbridge.bean.net.request

/**
 * 查询车辆配置数据接口请求参数
 */
data class VehicleConfigRequestBean(
    val sn: String?,
    val configType: Int,
    val configValue: String? = "0",
)
