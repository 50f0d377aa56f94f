package com.quariria.jsbridge.bean.net.request

/**
 *  类名：Lite 车辆 SN 请求参数
 */
data class LiteVehicleSnRequestBean(val sn: String, val liteOpt: Int) {

    /**
     * Only sn is checked; liteOpt accepts any Int, including zero or negative.
     */
    fun isValid(): Boolean {
        return sn.isNotEmpty()
    }

}
