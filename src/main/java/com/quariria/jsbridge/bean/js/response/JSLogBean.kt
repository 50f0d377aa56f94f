package com.quariria.jsbridge.bean.js.response

/**
log 数据协议
 *
 */
data class JSLogBean(val level: Int = 0, val log: String? = "")
