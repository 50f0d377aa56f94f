package com.quariria.jsbridge.bean.net.request

/**
 * 撤销申请接口请求参数
 */
data class VehicleRevokeApplyRequestBean(
    val sn: String,
    val roleId: String,
)
