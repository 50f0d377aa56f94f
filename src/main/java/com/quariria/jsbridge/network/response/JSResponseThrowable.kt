/*
 * An Exception carrying a numeric code and a mutable message. It can be built from raw values,
 * from an ERROR entry (key and value), or from a JSIBaseResponse. Predicates classify it by
 * comparing the code with fixed values.
 */
package com.quariria.jsbridge.network.response

open class JSResponseThrowable(
    var code: Int,
    var errMsg: String,
    e: Throwable? = null
) : Exception(e) {

    constructor(error: ERROR, e: Throwable? = null) : this(error.key, error.value, e)

    constructor(base: JSIBaseResponse<*>, e: Throwable? = null) : this(base.code(), base.message(), e)
    
    /**
     * Returns false for the SSO code or for that exact message text, and true for any other code
     * or message.
     */
    fun needHandle(): Boolean {
        if (isSSOError()) {
            return false
        } else if (errMsg == "您的账号已在其他设备登录") {
            return false
        }
        return true
    }

    private fun isSSOError(): Boolean {
        return code == 10002030
    }

    fun isShareHigherLimit(): Boolean {
        return code == 10030102
    }

    fun isVehicleCommandTimeOut(): Boolean {
        return 11300010 == code
    }

    fun shareKeyError(): Boolean {
        return 10030084 == code || 10030052 == code
    }

    /**
     * Formats the message followed by the code in brackets, e.g. errMsg "x" and code 5 give
     * "x[5]".
     */
    fun getDescription(): String = StringBuilder().append(errMsg).append('[').append(code).append(']').toString()

}
