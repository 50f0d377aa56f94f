/*
 * Online state keyed by sn; default status 0 reads as offline.
 */
package com.quariria.jsbridge.bean.net.response

data class RemoteOnlineStateResultBean(
    val sn: String = "",
    val status: Int = 0,
    val updateTime: Long = 0,
    val errorCode: Int = 0
) {
    fun isOnline(): Boolean {
        return status == 1
    }
}
