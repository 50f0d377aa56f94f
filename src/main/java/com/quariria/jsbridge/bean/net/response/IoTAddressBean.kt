/*
 * Serializable address and port pair, both kept as strings defaulting empty.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

data class IoTAddressBean(
    val address: String = "",
    val port: String = ""
) : Serializable
