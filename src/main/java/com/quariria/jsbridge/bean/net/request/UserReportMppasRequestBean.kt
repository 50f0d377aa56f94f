/*
 * Holds two device identifier strings, both empty by default; only mpaasDeviceToken can be
 * reassigned.
 */
package com.quariria.jsbridge.bean.net.request

data class UserReportMppasRequestBean(
        var mpaasDeviceToken: String = "",
        val mpaasDeviceUtdId: String = ""
)
