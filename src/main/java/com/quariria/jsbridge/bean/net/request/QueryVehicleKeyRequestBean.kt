/*
 * Key query payload that isValid accepts whenever sn is non-empty.
 */
package com.quariria.jsbridge.bean.net.request

data class QueryVehicleKeyRequestBean(
    val sn: String,
    val liteOpt: Int,
    val vehicleBrandStandardId: Int
) {
    fun isValid(): Boolean {
        return sn.length > 0
    }
}
