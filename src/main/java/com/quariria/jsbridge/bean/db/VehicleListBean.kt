/*
 * Holds one vehicle entry and is Serializable. Its methods turn the integer flags keyStatus,
 * isFreeze and isOwner into yes-or-no checks. isValidVehicleOwner combines the other four checks.
 */
package com.quariria.jsbridge.bean.db

import java.io.Serializable

/**
 * vin and selected have no default, so every constructor call must pass them, though null is
 * allowed.
 */
data class VehicleListBean (
    var sn :String = "",
    var vin :String?,
    var roleId :String = "",//角色ID
    var vehicleName :String = "",
    var userId :String = "",
    var vehicleModelName :String = "",//车型名称
    var vehicleModelId :String = "",//车型ID
    var vehicleModelIcon :String = "",//车型icon
    var vehicleBrandCode :String = "",//车辆品牌code
    var vehicleBrandIcon :String = "",//车辆品牌icon
    var needUpdateFirmware :Boolean = false,//是否需要升级
    var keyStatus :Int = 0,//车钥匙状态
    var isOwner :Int = 0,//是否车主 1:是
    var isFreeze : Int = 0,//是否账号封禁  1封禁
    var selected : Boolean?,//是否是选中的车
) :Serializable{

    /**
     * 是否为可使用状态
     */
    fun isCanUseState(): Boolean {
        return keyStatus == 1 || keyStatus == 6
    }
    /**
     * 车辆是否被账号封禁账号
     */
    fun isFrozen(): Boolean {
        return isFreeze == 1
    }
    /**
     * 是否为已转让状态
     */
    fun isTransferred(): Boolean {
        return keyStatus == 12
    }
    /**
     * 是否可控车主
     */
    fun isValidVehicleOwner(): Boolean {
        // Checks return false at the first failure, so a transferred or frozen vehicle fails even
        // when isOwner is 1; keyStatus 6, isFreeze 0, isOwner 1 gives true.
        if (isTransferred()) {
            return false
        }
        if (isFrozen()) {
            return false
        }
        if (!isCanUseState()) {
            return false
        }
        return isVehicleOwner()
    }
    /**
     * 车辆是否车主
     */
    fun isVehicleOwner(): Boolean {
        return isOwner == 1
    }
}
