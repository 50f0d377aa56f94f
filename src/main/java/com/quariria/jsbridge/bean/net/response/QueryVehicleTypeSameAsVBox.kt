/*
 * Wraps a single boolean, samePowerOfVehicle, in an immutable data class.
 */
package com.quariria.jsbridge.bean.net.response

data class QueryVehicleTypeSameAsVBox(val samePowerOfVehicle: Boolean)
