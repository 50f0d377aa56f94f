package com.quariria.jsbridge.bean.db

import com.google.gson.annotations.SerializedName
import com.quariria.jsbridge.bean.aircondition.AirConditionBean
import com.quariria.jsbridge.bean.control.VehicleAbility
import java.io.Serializable

data class VehicleItemBean(
    var sn: String = "", // 钥匙sn pk
    var startTime: Long = 0,//钥匙可用时间（开始）
    var endTime: Long = 0,//钥匙失效时间（结束）
    var electricCar: Int,//0否 1是
    var keyStatus: Int, // "钥匙状态是 待激活 RequestActive = 0 正常可以正常用RemoteCommandReady = 1 未知 Unknown = 2 禁用  Disable = 3 删除  Delete = 4 过期  Expired = 5 临时 TemporaryActive = 6
    var isFreeze: Int,// '是否冻结(0：否1：是)',
    var isOwner: Int, //是否车主(0：否1：是)
    var userId: String, // 用户ID
    var roleId: String, // 用户在车辆下的角色 ID
    var keyId: String?,//钥匙的ID
    var ownerUserMobile: String, // 车主用户手机号
    var transferUserMobile: String?, // 转移用户手机号
    var vehicleId: String = "", // 车辆ID
    var kpre: String = "",
    var vehicleName: String = "", // 车辆别名
    var vehicleModelName: String = "", // 车型名称
    var vehicleModelId: String = "", // 车型ID
    var vehicleModelIcon: String? = "", // 车型图标
    var macAddress: String = "", //钥匙卡硬件MAC地址
    var vehicleStatusData: String = "", // 车状态数据
    var vehicleCtrlCmdList: ArrayList<String> = arrayListOf(),// 车辆命令列表
    var selected: Boolean = false, // 是否已选
    var airCondition: AirConditionBean?,//空调信息
    @SerializedName("needUpdateAPP")
    var needUpdateApp: Boolean? = false,//是否需要更新app
    var needUpdateFirmware: Boolean? = false, // 是否需要更新固件
    var currentFirmwareVersion: String? = "",// 当前固件版本
    var latestFirmwareVersion: String? = "", // 最新固件版本
    var latestFirmwareContent: String? = "", // 最新固件更新功能描述
    var commandPreconditionList: String? = "", // 远程控车命令前置条件
    var vehicleDueDate : Long = 0L , //车辆到期时间
    var revocationTime : Long = 0L,//钥匙被撤销时间
    // 硬件能力位标识（见 VehicleAbility），默认为 1
    var hardwareType:Int = 1,
    var vehicleBrandIcon : String = "",//车辆品牌logo
    var fuelVolumeMax : Int = 0,//最大油量
    var mileageMax : Int = 0 ,//最大续航
    var uiDisplayRelation : String = "",// 0：menuTabList，仅下发tab ;ui = 1，下发tab及功能菜单   operation = 2，下发tab即转发目的页面 暂时是两个值 1、2
    var taskId:Int = 0

) : Serializable {
    fun isCanUseState(): Boolean {
        // Only states 1 and 6 count as usable. Every other value, including codes not in the
        // keyStatus list, returns false.
        return keyStatus == 1 || keyStatus == 6
    }

    /***
     * 车辆冻结
     */
    fun isFrozen(): Boolean {
        return isFreeze == 1
    }

    /***转移中***/
    fun isTransferred(): Boolean {
        return keyStatus == 12
    }

    /***
     * 有效的车主角色
     */
    fun isValidVehicleOwner(): Boolean {
        // Each check returns false as soon as it fails, so isOwner only decides the result when
        // the key is not in state 12, not frozen, and usable.
        if (isTransferred()) return false
        if (isFrozen()) return false
        if (!isCanUseState()) return false
        return isVehicleOwner()
    }

    /***
     * 车主角色
     */
    fun isVehicleOwner(): Boolean {
        //车主
        return isOwner == 1
    }

    /***
     * 支持远控且需要更新固件
     */
    fun remoteNeedUpdateFirmware(): Boolean {
        // needUpdateFirmware is nullable, so comparing with true treats null the same as false.
        return supportRemote() && needUpdateFirmware == true
    }

    /***
     * 蓝牙支持
     *
     */
    fun supportBle(): Boolean {

        //钥匙盒 true
        if (hardwareType == 0) {
            return true
        }

        // Type 0 has no bits set, so the mask test alone would return false. The early return
        // makes 0 count as BLE-capable.
        return (hardwareType and VehicleAbility.BLE.getCode()) > 0
    }

    /***
     * 远控支持
     *
     */
    fun supportRemote(): Boolean {
        // True when any bit of the REMOTE code is set in hardwareType.
        return (hardwareType and VehicleAbility.REMOTE.getCode()) > 0
    }

    /***
     * 远控支持并且可用
     *
     */
    fun supportRemoteAndCanUse(): Boolean {

        // Remote control needs both the hardware bit and a valid owner.
        return supportRemote() && isValidVehicleOwner()
    }

    /**
     * 远控支持并且车主可用
     */
    fun supportRemoteAndOwnerCanUse(): Boolean {
        return supportRemote() && isValidVehicleOwner()
    }

}
