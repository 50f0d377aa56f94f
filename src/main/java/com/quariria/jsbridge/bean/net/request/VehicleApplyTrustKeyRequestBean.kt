/*
 * Mutable request body: sn plus pkd, both reassignable var strings.
 */
package com.quariria.jsbridge.bean.net.request

data class VehicleApplyTrustKeyRequestBean(
    var sn: String,
    var pkd: String,
)
