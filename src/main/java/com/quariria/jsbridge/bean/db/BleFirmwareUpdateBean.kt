/*
 * Holds BLE firmware version data. upgrade treats a null isUpgrade as false, and
 * firmwareVersionIsNotEmpty rejects a null version, an empty version and the literal "--".
 */
package com.quariria.jsbridge.bean.db

import java.io.Serializable

data class BleFirmwareUpdateBean(
    var firmwareVersion: String? = null,
    var isUpgrade: Boolean? = false,
    var latestFirmwareVersion: String? = null,
    var memo: String? = null,
    var taskId: Int = 0
) : Serializable {

    val upgrade: Boolean get() = this.isUpgrade == true

    fun firmwareVersionIsNotEmpty(): Boolean {
        return firmwareVersion?.length ?: 0 > 0 && firmwareVersion != "--"
    }

}
