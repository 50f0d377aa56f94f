/*
 * Request payload with sn, taskId and a time that defaults to null.
 */
package com.quariria.jsbridge.bean.net.request

data class OtaScheduleRequestBean(
    val sn: String,
    val taskId: Int,
    var time: Int? = null
)
