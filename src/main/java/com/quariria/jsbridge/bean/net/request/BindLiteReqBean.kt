/*
 * An immutable, Serializable value holding the seven fields of a bind request, compared by all
 * fields.
 */
package com.quariria.jsbridge.bean.net.request

import java.io.Serializable

data class BindLiteReqBean(val liteOpt: Int, val pin: String,val pkeCode: String,
                           val sn: String,val vehicleModelId: String,val vehicleName: String,
                           val vehicleYearStandardId: Int
) : Serializable
