package com.quariria.jsbridge.bean.net.response

/**
 * Description：车辆信任的key
 **/
data class VehicleTrustKeyBean(
        /*钥匙元数据, 数据重要不可修改*/
        val keyMetaData: String=""
)
