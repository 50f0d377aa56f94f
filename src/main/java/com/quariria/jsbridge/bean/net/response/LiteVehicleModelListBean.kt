/*
 * Serializable record of one vehicle brand: its name, icon, pinyin, standard id and manufacturer
 * list.
 */
package com.quariria.jsbridge.bean.net.response

import java.io.Serializable
import java.util.ArrayList

data class LiteVehicleModelListBean(
    val manufacturerList: ArrayList<Manufacturer>,

    val vehicleBrandIcon: String,

    val vehicleBrandName: String,

    val vehicleBrandPinyin: String,

    val vehicleBrandStandardId: Int

) : Serializable
