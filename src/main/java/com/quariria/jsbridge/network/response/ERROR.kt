package com.quariria.jsbridge.network.response

/**
 * Local error codes for failures that carry no server code (key) with their message (value).
 */
enum class ERROR(val key: Int, val value: String) {
    UNKNOWN(1000, "未知错误"),
    PARSE_ERROR(1001, "解析错误"),
    NETWORK_ERROR(1002, "网络错误"),
    HTTP_ERROR(1003, "协议出错"),
    SSL_ERROR(1005, "证书出错"),
    TIMEOUT_ERROR(1006, "连接超时"),
    NULL_DATA(1007, "数据为空"),
    BUSINESS_ERROR(1008, "业务异常")
}
