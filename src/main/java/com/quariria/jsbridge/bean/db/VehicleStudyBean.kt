/*
 * Serializable pair of a code string and an integer type, with no behavior.
 */
package com.quariria.jsbridge.bean.db

import java.io.Serializable

data class VehicleStudyBean(
    var code: String,//码
    var type: Int,//类型
) :Serializable
