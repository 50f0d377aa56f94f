/*
 * Holds one vehicle key's attributes as a serializable data class and builds labelled Chinese
 * display strings from five of them; only guardAgainstTheftVersion and selected can be reassigned.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

data class QueryVehicleKeyInfoRes(
    val fccid: String,
    val frequency: String,
    val guardAgainstTheftType: String,
    var guardAgainstTheftVersion: String? = null,
    val subMachineType: String,
    val subMachineVersion: String,
    val vehicleKeyCode: String,
    val vehicleKeyName: String,
    val vehicleKeyPic: String,
    var selected: Boolean
) : Serializable {

    fun getFre(): String {
        return "频率：$frequency"
    }

    fun getSubType(): String {
        return "子机类型：$subMachineType"
    }

    fun getSubVersion(): String {
        return "子机版本：$subMachineVersion"
    }

    fun getTheftType(): String {
        return "防盗类型：$guardAgainstTheftType"
    }

    /**
     * A null guardAgainstTheftVersion is rendered by the template as the label followed by the
     * text null.
     */
    fun getTheftVersion(): String {
        return "防盗版本：$guardAgainstTheftVersion"
    }
}
