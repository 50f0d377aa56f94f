/*
 * Holds firmware upgrade state for one device as a serializable data object whose checks are all
 * derived from its integer codes. Most checks first require upgrade, which means isUpgrade == 1,
 * and then test otaStatus, appointStatus or planType against the codes listed beside the fields.
 * hasUpdated and isNewest skip that guard. setFailStatus and setSuccessStatus are the only methods
 * that change state, writing otaStatus 6 and 5.
 */
package com.quariria.jsbridge.bean.db

import java.io.Serializable

data class Ble4GFirmwareUpdateBean(
    var sn: String? = null,
    var appointStatus: Int = 0,//预约状态 0预约，1进行中，2成功，3失败 4取消
    var appointTime: Long = 0, //预约时间
    var exitAppoint: Boolean = false,//是否存在预约
    var isUpgrade: Int = 0,//是否可以升级，1升级，0不升级。
    var currentVersion: String? = null,//当前版本号
    var targetVersion: String? = null,//目标版本号
    var planType: Int = 0,//固件类型，0为普通升级，1为必须升级，2为择机升级
    var otaStatus: Int = 0,//升级状态 1.请求固件中 2.取消请求固件中 3.升级已取消 4.升级中 5.升级成功 6.升级失败 7.升级取消中 8.无升级
    var titleList: java.util.ArrayList<String>? = null,
    var systemAppointTime: String? = null,
    var taskId: Int = 0
) : Serializable {

    val upgrade: Boolean get() = this.isUpgrade == 1

    /**
     * 预约升级
     * 即固件属于预约升级但未进入升级中或未进入升级结束态
     */
    fun isSubscribeUpdate(): Boolean {
        // All four conditions must hold, e.g. appointStatus 1 with appointTime 0 gives false.
        return upgrade && exitAppoint && appointTime != 0L && (appointStatus == 0 || appointStatus == 1)
    }

    /**
     * 正在升级中
     */
    fun isUpdateIng(): Boolean {
        return upgrade && otaStatus == 4
    }

    /**
     * 预约或正在升级中
     */
    fun isSubscribeOrIng(): Boolean {
        return upgrade && (otaStatus == 4 || isSubscribeUpdate())
    }

    /**
     * 预约升级失败
     */
    fun isSubscribeUpdateFail(): Boolean {
        // otaStatus <= 3 admits codes 1 to 3 as well as 0, the default, so an upgrade in progress
        // or finished is excluded.
        return upgrade && otaStatus <= 3 && exitAppoint && appointStatus == 3
    }

    /**
     * 已更新
     */
    fun hasUpdated(): Boolean {
        return otaStatus == 5
    }

    /**
     * 更新已取消
     */
    fun updatedCancel(): Boolean {
        return upgrade && otaStatus == 3
    }

    /**
     * 更新失败
     */
    fun updatedFail(): Boolean {
        return upgrade && otaStatus == 6
    }

    fun setFailStatus() {
        otaStatus = 6
    }

    fun setSuccessStatus() {
        otaStatus = 5
    }


    /**
     * 是否需要强制升级
     */
    fun isMustUpdate(): Boolean {
        return upgrade && planType == 1
    }

    /**
     * 可选择升级
     */
    fun isChooseUpdate(): Boolean {
        return upgrade && planType == 0 && (otaStatus == 3 || otaStatus == 6)
    }

    fun isNewest(): Boolean {
        return isUpgrade == 0
    }

    fun currentVersionIsNotEmpty(): Boolean {
        return currentVersion?.length ?: 0 > 0
    }
}
