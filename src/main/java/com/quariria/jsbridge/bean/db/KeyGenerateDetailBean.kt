/*
 * Serializable record pairing an sn with liteOpt, keyGenerateStatus and pkeCode.
 */
package com.quariria.jsbridge.bean.db

import java.io.Serializable

data class KeyGenerateDetailBean(
    var sn: String?,
    var liteOpt: Int,
    var keyGenerateStatus: Int,
    var pkeCode: String?
) :
    Serializable
