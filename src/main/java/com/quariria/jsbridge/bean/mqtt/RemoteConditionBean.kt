/*
 * Remote status report tying a messageId and sn to Base64 status data; isValid requires all three
 * to be non-empty.
 */
package com.quariria.jsbridge.bean.mqtt

import android.util.Base64

data class RemoteConditionBean(
    var messageId: String = "",
    var sn: String = "",
    var vehicleStatusData: String = "",
) {
    val vehicleStatusBytes: ByteArray
        get() =
            if (vehicleStatusData.isNotEmpty()) {
                Base64.decode(vehicleStatusData, Base64.NO_WRAP)
            } else {
                byteArrayOf()
            }

    val isValid: Boolean
        get() = sn.isNotEmpty() && messageId.isNotEmpty() && vehicleStatusData.isNotEmpty()

}
