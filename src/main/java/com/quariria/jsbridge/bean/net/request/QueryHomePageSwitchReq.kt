/*
 * Serializable request payload pairing an Int bizType with sn.
 */
package com.quariria.jsbridge.bean.net.request

import java.io.Serializable

data class QueryHomePageSwitchReq(
    val bizType: Int,
    val sn: String
) : Serializable
