/*
 * Carries a serial, mobile number and auth code as a request payload; ext and templateCode default
 * to empty strings when omitted.
 */
package com.quariria.jsbridge.bean.net.request

data class VehicleTransferRequestBean(
    val sn: String,
    val mobileNo: String,
    val authCode: String,
    val ext: String = "",
    val templateCode: String = "",
)
