/*
 * Carries a vehicle serial together with a vmiId in one request payload and has no validity check.
 */
package com.quariria.jsbridge.bean.net.request

data class VehicleSnVmiIdRequestBean(
    val sn: String,
    val vmiId: String
)
