/*
 * Serializable transfer request with nullable sn, mobile and code; isValid is true only when all
 * three are non-null and non-empty.
 */
package com.quariria.jsbridge.bean.js.request

import java.io.Serializable

data class TransferRequestBean(var sn: String?, var mobile: String?, var code: String?): Serializable{
    fun isValid() = !sn.isNullOrEmpty() && !mobile.isNullOrEmpty() && !code.isNullOrEmpty()
}
