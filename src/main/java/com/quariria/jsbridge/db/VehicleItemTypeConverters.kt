/*
 * Pairs of Room converters store string lists, several beans and bean lists as JSON text in single
 * columns, using a new Gson instance on each call. On write, a null value and an empty list both
 * become "". On read, null or "" becomes an empty ArrayList for list types and null for bean
 * types. As a result, a list column never reads back as null: null, "" and [] all come back as an
 * empty list.
 */
package com.quariria.jsbridge.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quariria.jsbridge.bean.aircondition.AirConditionBean
import com.quariria.jsbridge.bean.command.VehicleEndUriBean
import com.quariria.jsbridge.bean.db.KeyGenerateDetailBean
import com.quariria.jsbridge.bean.db.VehicleStudyBean
import com.quariria.jsbridge.bean.net.response.VehicleSettingConfigMapBean

/**
 * VehicleListTb 字段类型转换
 */
class VehicleItemTypeConverters {
    /**
     * 集合转 JSONString
     */
    @TypeConverter
    fun stringArrayToJson(data: ArrayList<String>?): String {
        // Both null and empty are written as "", so an empty list is stored as "" rather than
        // "[]".
        return if (null == data || data.isEmpty()) "" else Gson().toJson(data)
    }

    /**
     * JSONString 转集合
     */
    @TypeConverter
    fun jsonToStringArray(json: String?): ArrayList<String> {
        // Mirrors the writer's sentinel: "" (or a null column) becomes a fresh empty list rather
        // than reaching Gson.
        return if (null == json || json.isEmpty()) {
            ArrayList()
        } else {
            // TypeToken keeps String as the element type at runtime for Gson.
            val listType = object : TypeToken<ArrayList<String?>?>() {}.type
            Gson().fromJson(json, listType)
        }
    }

    /**
     * bean 转 JSONString
     */
    @TypeConverter
    fun airConditionBeanToJson(data: AirConditionBean?): String {
        // Null is stored as ""; jsonToAirConditionBean turns "" back into null.
        return if (null == data) "" else Gson().toJson(data)
    }

    /**
     * JSONString 转 bean
     */
    @TypeConverter
    fun jsonToAirConditionBean(json: String?): AirConditionBean? {
        // Unlike the list readers, an absent value here yields null.
        return if (null == json || json.isEmpty()) {
            null
        } else {
            val listType = object : TypeToken<AirConditionBean?>() {}.type
            // Gson fills the bean's fields from matching JSON property names.
            Gson().fromJson(json, listType)
        }
    }

    /**
     * 集合 转 JSONString
     */
    @TypeConverter
    fun endUriToJson(data: ArrayList<VehicleEndUriBean?>?): String {
        // The list may hold null elements; Gson writes each of them as JSON null inside the array.
        return if (null == data || data.isEmpty()) "" else Gson().toJson(data)
    }

    /**
     * JSONString 转 集合
     */
    @TypeConverter
    fun jsonToEndUri(json: String?): ArrayList<VehicleEndUriBean> {
        // Same empty-or-null guard as jsonToStringArray, returning an empty list.
        return if (null == json || json.isEmpty()) {
            ArrayList()
        } else {
            // The token's element type is VehicleEndUriBean, so each array entry becomes that
            // bean.
            val listType = object : TypeToken<ArrayList<VehicleEndUriBean?>?>() {}.type
            Gson().fromJson(json, listType)
        }
    }

    /**
     * bean 转 JSONString
     */
    @TypeConverter
    fun vehicleStudyBeanToJson(data: VehicleStudyBean?): String {
        // Null is stored as "" and read back as null by jsonToVehicleStudyBean.
        return if (null == data) "" else Gson().toJson(data)
    }

    /**
     * JSONString 转 bean
     */
    @TypeConverter
    fun jsonToVehicleStudyBean(json: String?): VehicleStudyBean? {
        // A null or empty column gives null.
        return if (null == json || json.isEmpty()) {
            null
        } else {
            val listType = object : TypeToken<VehicleStudyBean?>() {}.type
            Gson().fromJson(json, listType)
        }
    }


    /**
     * bean 转 JSONString
     */
    @TypeConverter
    fun keyGenerateDetailBeanToJson(data: KeyGenerateDetailBean?): String {
        // Same "" sentinel for a null KeyGenerateDetailBean.
        return if (null == data) "" else Gson().toJson(data)
    }

    /**
     * JSONString 转 bean
     */
    @TypeConverter
    fun jsonToKeyGenerateDetail(json: String?): KeyGenerateDetailBean? {
        // "" or null reads back as null instead of an empty bean.
        return if (null == json || json.isEmpty()) {
            null
        } else {
            val listType = object : TypeToken<KeyGenerateDetailBean?>() {}.type
            Gson().fromJson(json, listType)
        }
    }

    /**
     * 集合 转 JSONString
     */
    @TypeConverter
    fun configMapToJson(data: ArrayList<VehicleSettingConfigMapBean>?): String {
        // An empty config list is stored as "", the same as null.
        return if (null == data || data.isEmpty()) "" else Gson().toJson(data)
    }

    /**
     * JSONString 转 集合
     */
    @TypeConverter
    fun jsonToConfigMap(json: String?): ArrayList<VehicleSettingConfigMapBean> {
        // Both "" and null give an empty list, so callers can iterate the result without a null
        // check.
        return if (null == json || json.isEmpty()) {
            ArrayList()
        } else {
            // The element type VehicleSettingConfigMapBean is carried by the token for Gson.
            val listType = object : TypeToken<ArrayList<VehicleSettingConfigMapBean?>?>() {}.type
            Gson().fromJson(json, listType)
        }
    }
}
