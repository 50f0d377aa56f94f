package com.quariria.jsbridge.bean.net.request

/**
 * 远程信号上报
 * SignalUploadRequest
 */
data class SignalUploadRequestBean(
        var sn: String = "",
        var report: String = "",
        var reqTime: Long = 0,
        var resTime: Long = 0
)
