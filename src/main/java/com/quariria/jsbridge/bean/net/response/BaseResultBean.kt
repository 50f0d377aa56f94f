/*
 * Carries a response's message and code and classifies the code against fixed constants.
 */
package com.quariria.jsbridge.bean.net.response

/**
 * 网络响应对象基类
 */
open class BaseResultBean(
    val message: String,
    val code: Int
) {

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_INVALID_TOKEN = 10002020
        const val CODE_LOGIN_ON_OTHER_DEVICE = 10002030
        const val MESSAGE_LOGIN_ON_OTHER_DEVICE = "您的账号已在其他设备登录"
    }

    /**
     * Code 0 means success; these checks are open so subclasses may redefine them.
     */
    open val isSuccess get() = code == CODE_SUCCESS
    open val isInvalidToken get() = code == CODE_INVALID_TOKEN
    open val isLoginOnOtherDevice get() = code == CODE_LOGIN_ON_OTHER_DEVICE
}
