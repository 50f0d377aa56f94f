/*
 * Lets Room store an ArrayList<IoTAddressBean> in one text column by writing it out as Gson JSON
 * and parsing it back.
 */
package com.quariria.jsbridge.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quariria.jsbridge.bean.net.response.IoTAddressBean

/** * RoomDb 字段类型转换 */
class LoginInfoTypeConverters {
    /**
     * 集合转JSONString*/
    @TypeConverter
    fun listToJson(data: ArrayList<IoTAddressBean>): String {
        return Gson().toJson(data)
    }

    /**
     * JSONString转集合*/
    @TypeConverter
    fun jsonToList(json: String): ArrayList<IoTAddressBean> {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds IoTAddressBean objects instead of plain maps.
        val listType = object : TypeToken<ArrayList<IoTAddressBean?>?>() {}.type
        return Gson().fromJson(json, listType)
    }
}
