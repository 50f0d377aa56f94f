package com.quariria.jsbridge.bean.net.request

/**
 * 设置车辆配置数据接口请求参数
 */
data class VehicleSetConfigRequestBean(
    val sn: String?,
    val configType: List<Int>?,
)
