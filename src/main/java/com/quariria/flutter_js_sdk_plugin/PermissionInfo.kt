/*
 * Holds one permission entry's key list, regulation values, MAC address and hardware type, all
 * nullable.
 */
package com.quariria.flutter_js_sdk_plugin

data class PermissionInfo(
    val keyCtrList: String?,
    val regulation: String?,
    val high_regulation: String?,
    val macAddress: String?,
    val hardwareType: Int?
)
