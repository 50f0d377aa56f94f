/*
 * Holds one vehicle's details together with the signed-in user's key, role, firmware and status
 * data as a Serializable record, and derives yes/no checks from it. Key checks read keyStatus,
 * isFreeze and isOwner, and ability checks read the hardwareType bitmask. isValidVehicleOwner
 * combines the key checks, and the remote helpers add the remote ability on top.
 */
package com.quariria.jsbridge.bean.db

import com.quariria.jsbridge.bean.aircondition.AirConditionBean
import com.quariria.jsbridge.bean.command.VehicleEndUriBean
import com.quariria.jsbridge.bean.control.VehicleAbility
import com.quariria.jsbridge.bean.net.response.VehicleSettingConfigMapBean
import java.io.Serializable

/**
 * The nullable parameters and bizType have no defaults, so every constructor call must pass them,
 * even if only as null.
 */
class VehicleDetailBean(
        var sn: String = "",

        var vin: String?,

        //钥匙相关
        var startTime: Long = 0L,


        var endTime: Long = 0L,

        var electricCar: Int = 0,

        var keyStatus: Int = 0,

        var keyId: String?,


        var isFreeze: Int = 0,

        var isOwner: Int = 0,

        //用户相关
        var userId: String = "",

        var roleId: String = "",

        var ownerUserMobile: String = "",

        var transferUserMobile: String?,

        var kpre: String = "",

        var vehicleName: String = "",

        var vehicleModelName: String = "",


        var vehicleModelId: String = "",

        var vehicleModelIcon: String?,

        var macAddress: String = "",

        var vehicleStatusData: String = "",

        var vehicleCtrlCmdList: ArrayList<String>?,

        var selected: Boolean = false,


        var airCondition: AirConditionBean?,

        var needUpdateAPP: Boolean?,

        var needUpdateFirmware: Boolean?,

        var currentFirmwareVersion: String?,

        var latestFirmwareVersion: String?,

        var latestFirmwareContent: String?,


        var commandPreconditionList: String?,

        var vehicleDueDate: Long = 0L,

        var revocationTime: Long = 0L,

        //      硬件类型，0 为支持蓝牙无远控
        var hardwareType: Int = 1,

        var vehicleBrandIcon: String = "",

        var fuelVolumeMax: Int = 0,

        var mileageMax: Int?,

        var uiDisplayRelation: String = "",

        var taskId: Int?,


        var vehicleBrandCode: String = "",

        var vehicleStudy: VehicleStudyBean?,


        var configMap: ArrayList<VehicleSettingConfigMapBean>?,

        var vehicleControlTime: String?,

        var vehicleModelPicture: String?,

        var vehicleStatusLowFrequency: String?,


        var vehicleStatusHighFrequency: String?,


        var vehicleEndUri: ArrayList<VehicleEndUriBean>?,

        var bizType: Int,

        var keyGenerateDetail: KeyGenerateDetailBean?

) : Serializable {


    // The key counts as usable only for status 1 or 6, so status 12 (transferred) also fails here.
    fun isCanUseState(): Boolean {
        return keyStatus == 1 || keyStatus == 6
    }

    fun isFrozen(): Boolean {
        return isFreeze == 1
    }

    // Looks only at the first entry with channelType 1 and ignores any later ones. Its uriContent
    // is split on commas, and the result is true if any piece equals "004d" ignoring case, so
    // "0001,004D" gives true. With no such entry, or a null list, the result is false.
    fun isHasBleDoctorUri(): Boolean {
        val firstOrNull = vehicleEndUri?.filter { it.channelType == 1 }?.getOrNull(0)
        return if (firstOrNull != null) {
            return firstOrNull.uriContent.split(",").map {
                it.equals("004d", true)
            }.any { it == true }
        } else {
             false
        }
    }


    /**
     *是否已经被转让
     */
    fun isTransferred(): Boolean {
        return keyStatus == 12
    }

    // The checks run in order and the first failing one returns false, so the caller must be the
    // owner, with a usable key that is not frozen.
    fun isValidVehicleOwner(): Boolean {

        if (isTransferred()) {
            return false
        }

        if (isFrozen()) {
            return false
        }

        if (!isCanUseState()) {
            return false
        }

        if (isVehicleOwner()) {
            return true
        }

        return false
    }


    /**
     * 判断是否是车辆拥有者
     */
    fun isVehicleOwner() = isOwner == 1


    // A null vin and an empty vin both give false.
    fun isVinNotEmpty(): Boolean = vin?.run {
        length > 0
    } ?: false


    /**
     * 远控是否有新车机程序可以升级
     */
    fun remoteNeedUpdateFirmware(): Boolean {
        // A null needUpdateFirmware counts as false.
        return this.supportRemote() && needUpdateFirmware == true
    }


    /**
     * 是否支持蓝牙，硬件类型为 0 时默认支持
     */

    fun supportBle(): Boolean {
        // Type 0 means BLE only, so supportRemote is false for it because 0 and any code is 0.
        if (hardwareType == 0)
            return true

        // The infix and binds tighter than >, so this tests whether the BLE bit is set in
        // hardwareType.
        return hardwareType and VehicleAbility.BLE.code > 0
    }


    /**
     * 远控命令
     */

    fun supportRemote(): Boolean {
        return hardwareType and VehicleAbility.REMOTE.code > 0
    }


    // True only when the remote bit is set and isValidVehicleOwner passes.
    fun supportRemoteAndCanUse(): Boolean {
        if (supportRemote()) {
            if (this.isValidVehicleOwner())
                return true
        }
        return false
    }

    // Has the same body as supportRemoteAndCanUse, so both always return the same value.
    fun supportRemoteAndOwnerCanUse(): Boolean {
        if (supportRemote()) {
            if (this.isValidVehicleOwner())
                return true
        }
        return false
    }


}
