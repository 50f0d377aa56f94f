/*
 * Message body holding a type code, description and timestamp around a payload of type T.
 */
package com.quariria.jsbridge.bean.mqtt

data class MessageBodyBean<T>(
    var type: Int = 0,
    var description: String = "",
    var timestamp: Long = 0L,
    val data: T
)
