package com.quariria.jsbridge.bean.net.request

/**
 * 远程事件上报回执
 */
data class RemoteConditionAckBean(
        /** 设备ID */
        var sn: String = "",

        /** 消息ID */
        var messageId: String = ""
)
