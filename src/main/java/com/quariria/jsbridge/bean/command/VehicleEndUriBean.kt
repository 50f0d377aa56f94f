/*
 * Serializable URI record with id, sn, channel type and status, which default to zero or empty.
 */
package com.quariria.jsbridge.bean.command

import java.io.Serializable

data class VehicleEndUriBean(
    var id: Int = 0,
    var sn: String = "",
    var uriContent: String = "",
    var channelType: Int = 0,
    var status: Int = 0
) : Serializable
