/*
 * Adds a typed data payload to the inherited message and code, returning each through
 * JSIBaseResponse's accessors.
 */
package com.quariria.jsbridge.bean.net.response

import com.quariria.jsbridge.network.response.JSIBaseResponse

class BaseDataResultBean<T>(
    message: String,
    code: Int,
    val data: T
) : BaseResultBean(message, code), JSIBaseResponse<T> {

    override fun code() = code
    override fun data() = data
    override fun message() = message
}
