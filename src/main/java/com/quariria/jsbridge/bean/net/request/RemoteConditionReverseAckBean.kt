package com.quariria.jsbridge.bean.net.request

/**
 * 远程事件上报回执
 */
data class RemoteConditionReverseAckBean(
        /** 设备ID */
        var sn: String = "",

        /** 序列号的十六进制字符串 */
        var serialNumberHexStr: String = ""
)
