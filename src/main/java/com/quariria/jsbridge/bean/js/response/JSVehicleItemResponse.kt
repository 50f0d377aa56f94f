/*
 * Flattens a stored VehicleDetailBean into a response whose private fields mirror the bean's.
 * converts copies each field into this instance, turning null optional strings into empty text, a
 * null taskId into 0 and the nullable firmware and app update flags into 1 or 0. It then returns
 * the same instance, so a new response can be built and filled in a single expression.
 */
package com.quariria.jsbridge.bean.js.response

import com.quariria.jsbridge.bean.db.VehicleDetailBean

class JSVehicleItemResponse{
    private var macAddress: String = ""
    private var isOwner: Int = 0
    private var isFreeze: Int = 0

    private var sn: String=""
    private var vehicleModelName: String = ""
    private var vehicleModelId: String = ""
    private var vehicleModelIcon: String = ""
    private var vehicleName: String = ""
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var electricCar: Int = 0
    private var keyStatus: Int = 0
    private var kpre: String = ""
    private var roleId: String = ""
    private var transferUserMobile: String? =null
    private var ownerUserMobile: String = ""
    private var keyId: String? = null
    private var needUpdateFirmware = 0
    private var needUpdateAPP = 0
    private var currentFirmwareVersion: String = ""
    private var latestFirmwareVersion: String = ""
    private var latestFirmwareContent: String=""
    private var taskId: Int = 0
    private var vehicleDueDate: Long = 0
    private var revocationTime: Long = 0

    /**
     * Starts at 1 and keeps that value only until converts copies the bean's hardwareType over it.
     */
    private var hardwareType = 1

    /**
     * Mutates and returns this rather than building a new object, so calling it again on the same
     * instance overwrites every field with the later bean's values.
     */
    fun converts(item: VehicleDetailBean) : JSVehicleItemResponse {
         macAddress = item.macAddress
         isOwner = item.isOwner
         isFreeze = item.isFreeze
         sn = item.sn
         vehicleModelName = item.vehicleModelName
         vehicleModelId = item.vehicleModelId
         vehicleModelIcon = item.vehicleModelIcon ?: ""
         vehicleName = item.vehicleName
         startTime = item.startTime
         endTime = item.endTime
         electricCar = item.electricCar
         keyStatus = item.keyStatus
         kpre = item.kpre
         roleId = item.roleId
         transferUserMobile = item.transferUserMobile
         ownerUserMobile = item.ownerUserMobile
         keyId = item.keyId
        // The flag is compared with true, so both false and null yield 0; for example, null gives
        // 0 and true gives 1.
        needUpdateFirmware = if(item.needUpdateFirmware == true) 1 else 0
        needUpdateAPP = if(item.needUpdateAPP == true) 1 else 0
         currentFirmwareVersion = item.currentFirmwareVersion ?: ""
         latestFirmwareVersion = item.latestFirmwareVersion ?: ""
         latestFirmwareContent = item.latestFirmwareContent ?: ""
        // A missing taskId becomes 0, the same value an unconverted instance holds.
        taskId = item.taskId ?: 0
        vehicleDueDate = item.vehicleDueDate
        revocationTime = item.revocationTime
        hardwareType = item.hardwareType
        return  this
    }
}
