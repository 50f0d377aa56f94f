package com.quariria.jsbridge.bean.net.request

/**
 * 类    名：验证码请求参数
 */
data class CaptchaRequestBean(
        val mobile: String,
        val captchaType: String,
        val templateCode: String
)
