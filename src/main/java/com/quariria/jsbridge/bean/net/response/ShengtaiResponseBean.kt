/*
 * Serializable data class whose four reassignable, non-null String fields identify and authorize
 * an ecosystem owner.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

data class ShengtaiResponseBean(
    //生态车主唯一标识校验码
    var checkCode: String,
    //生态车主签名
    var clientSign: String,
    //生态服务的授权 token
    var clientToken: String,
    //生态车主唯一标识
    var userId: String
) : Serializable
