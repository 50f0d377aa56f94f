/*
 * Request payload pairing sn with a task id, without any time field.
 */
package com.quariria.jsbridge.bean.net.request

data class OtaTaskRequestBean(
    val sn: String,
    val taskId: Int
)
