/*
 * Holds login credentials and a base URL, all empty by default, so an unfilled bean fails
 * validation.
 */
package com.quariria.jsbridge.bean.net.request

import android.util.Patterns

import java.io.Serializable

/**
 *  类名：登录请求参数
 */
data class LoginRequestBean(
        var clientToken: String = "",
        var selfUserId: String = "",
        var checkCode: String = "",
        var clientSign: String = "",
        var appId: String = "",
        var baseURL: String = "") : Serializable {

    /**
     * Every field must be non-empty, and baseURL must also fully match Android's WEB_URL pattern.
     */
    fun isValid() = !(clientToken.isEmpty() || selfUserId.isEmpty()
            || checkCode.isEmpty() || clientSign.isEmpty() || appId.isEmpty() || baseURL.isEmpty() || !Patterns.WEB_URL.matcher(baseURL).matches())
}
