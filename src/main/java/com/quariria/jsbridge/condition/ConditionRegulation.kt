/*
 * Turns a vehicle's JSON detail into a Gson-decoded Regulation. Together with raw condition bytes,
 * it passes that Regulation to VehicleInfoConvertor, which yields the decoded item map.
 */
package com.quariria.jsbridge.condition

import com.google.gson.Gson
import com.quariria.key.config.vehicleinfo.VehicleInfoItem
import com.quariria.nokeeu.key.config.vehicleinfo.convert.Regulation
import com.quariria.nokeeu.key.config.vehicleinfo.convert.VehicleInfoConvertor
import org.json.JSONObject

object ConditionRegulation {


    fun parseToRegulation(jsonData: String?): Regulation? {
        if (jsonData.isNullOrEmpty()) return null
        try {
            // The expected shape is an object whose "data" array holds, as its first element, an
            // object with a "vehicleStatus" object. Missing keys or an empty array throw and end
            // in null.
            val json = JSONObject(jsonData).getJSONArray("data")
            val decodeDeviceJson = json.getJSONObject(0)
            val content = decodeDeviceJson.getJSONObject("vehicleStatus").toString()
            if (content.isEmpty()) return null
            return Gson().fromJson(content, Regulation::class.java)
        } catch (e: Exception) {
            e.printStackTrace();
            return null;
        }
    }

    fun convert(regulation: Regulation, vehicleInfo: ByteArray): MutableMap<String, VehicleInfoItem> {
        return VehicleInfoConvertor.convertVehicleInfo(vehicleInfo, regulation)
    }
}
