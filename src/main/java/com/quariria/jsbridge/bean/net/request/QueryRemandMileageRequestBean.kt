/*
 * Mileage query payload whose isValid requires only a non-empty sn.
 */
package com.quariria.jsbridge.bean.net.request

data class QueryRemandMileageRequestBean(
    val brandCode: String,
    val mileageCount: Int,
    val sn: String,
    val vin: String
) {
    fun isValid(): Boolean {
        return sn.length > 0
    }
}
