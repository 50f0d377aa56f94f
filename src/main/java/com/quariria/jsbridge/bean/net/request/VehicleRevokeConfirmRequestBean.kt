package com.quariria.jsbridge.bean.net.request

/**
 * 撤销确认接口请求参数
 */
data class VehicleRevokeConfirmRequestBean(
    val sn: String,
    val roleId: String,
    val status: Int = 1
)
