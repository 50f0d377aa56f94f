/*
 * Reports whether the unit named by sn is online and exposes its Base64 status data as raw bytes.
 */
package com.quariria.jsbridge.bean.mqtt

import android.util.Base64

data class OnlineStatusBean(
    var sn: String = "",
    var status: Int = 0,
    var vehicleStatusData: String = "",
) {
    fun isOnline(): Boolean {
        return status == 1 //1-在线
    }

    val vehicleStatusBytes: ByteArray
        get() =
            if (vehicleStatusData.isNotEmpty()) {
                // Decodes again on every read; malformed text makes Base64.decode throw
                // IllegalArgumentException.
                Base64.decode(vehicleStatusData, Base64.NO_WRAP)
            } else {
                byteArrayOf()
            }

    val isValid: Boolean
        get() = sn.isNotEmpty()

}
