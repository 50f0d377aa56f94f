/*
 * Carries a serial and an optional smsCode that defaults to empty; isValid ignores smsCode and
 * only requires a non-empty serial.
 */
package com.quariria.jsbridge.bean.net.request

data class VehicleUnbindRequestBean(
    val sn: String,
    val smsCode: String = ""
) {
    fun isValid() = sn.isNotEmpty()
}
