/*
 * Generic response envelope whose code defaults to 200, message to an empty string and data to
 * null.
 */
package com.quariria.jsbridge.bean.js.response

data class JSBaseResponse<T>(var code: Int = 200, var message: String? = "", var data: T? = null)
