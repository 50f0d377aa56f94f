/*
 * Serializable request carrying one mobile string; isValid is true only when that string is
 * non-empty.
 */
package com.quariria.jsbridge.bean.js.request

import java.io.Serializable

data class SMSRequestBean(var mobile: String): Serializable{
    fun isValid() = mobile.isNotEmpty()
}
