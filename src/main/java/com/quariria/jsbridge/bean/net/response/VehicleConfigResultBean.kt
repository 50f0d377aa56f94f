/*
 * Pairs an optional serial number, empty by default, with a configuration bean.
 */
package com.quariria.jsbridge.bean.net.response

data class VehicleConfigResultBean (
    var sn:String? = ""
    , var configInfo: VehicleConfigCommandTimeBean
)
