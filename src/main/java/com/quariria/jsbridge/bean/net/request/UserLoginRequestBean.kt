package com.quariria.jsbridge.bean.net.request

import android.os.Build

/**
 * 用户登录请求
 */
data class UserLoginRequestBean(
        val captchaNo: String,
        val mobile: String,
        var templateCode: String = "app_login",
        val brand: String = Build.BRAND,
        val model: String = Build.MODEL,
        val system: String = Build.VERSION.RELEASE
)
