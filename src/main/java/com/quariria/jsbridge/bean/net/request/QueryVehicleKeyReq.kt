/*
 * Serializable request payload holding a single pkeCode string.
 */
package com.quariria.jsbridge.bean.net.request

import java.io.Serializable

data class QueryVehicleKeyReq(
    val pkeCode: String
) : Serializable
