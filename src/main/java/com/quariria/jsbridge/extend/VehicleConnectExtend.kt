/*
 * Starts a BLE connection to a vehicle. It checks login and sn, marks the vehicle CONNECTING in
 * its JSCache entry, registers the caller's listener with XKeyApi, and reads the stored MAC
 * address and key id from the local database. An invalid MAC restores the earlier BLE state and
 * returns 3000. Otherwise a key download may run, and then the connect call is made on the main
 * dispatcher. A result of 0 only means the connect call was issued; progress comes through the
 * listener.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.XKeyApiWrapper
import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.js.response.JSVehicleEvent
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.db.XDatabase
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.state.LoginState
import com.quariria.jsbridge.utils.NetworkUtils
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty
import com.quariria.nokeeu.key.listener.VehicleConnectListener
import com.quariria.nokeeu.key.xplan.XKeyApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 车辆蓝牙连接
 */
object VehicleConnectExtend : BaseExtend() {

    /**
     * 车辆属性
     * @param sn sn
     * @param mac 车载蓝牙地址
     * @return 车辆属性
     * */
    fun genVehicleProperty(sn: String, mac: String) = QuaririaVehicleProperty().apply {
        this.sn = sn//车辆SN
        this.address = mac//车载蓝牙地址
        this.peripheralType = 1
        this.vehicleSecureKeyPolicy = 4
    }


    /**
     * MAC地址检验
     * @param mac macAddress
     * @return true 有效 false 无效
     * */
    private fun isMacValid(mac: String) = mac.matches(Regex("([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}"))

    /**
     * 实现BLE连接
     * @param sn sn
     * @param vehicleConnectListener 车辆连接回调
     * @return 0：成功；3000：输入参数有误；1010：用户未登录
     * */
    suspend fun connectVehicle(
            sn: String, vehicleConnectListener: VehicleConnectListener): Response<Any> {
        if (JSCache.instance.get().loginState != LoginState.LOGINED) return Response(1010)
        if (sn.isEmpty()) return Response(3000, "输入参数有误")

        // The sn is handed to JSVehicleEvent before the CONNECTING check. So it changes even when
        // a connection already in progress makes this call return early with a default Response.
        JSVehicleEvent.instance.updateSn(sn)
        //判断是否正在连接
        if (JSCache.instance.get().getVehicleCache(sn)?.bleConnectState == ConnectState.CONNECTING) return Response()
        //更新蓝牙连接状态-BLE连接中
        val previousBleState = JSCache.instance.get().getVehicleCache(sn)?.bleConnectState
        JSCache.instance.get().getVehicleCache(sn)?.updateBleState(ConnectState.CONNECTING)

        // 注册车控sdk回调
        XKeyApi.setVehicleConnectListener(vehicleConnectListener)
        JSCache.instance.get().currentSn = sn
        val macAddress = XDatabase.instance.localData().getVehicleSync(
                sn, JSCache.instance.get().userId)?.macAddress ?: ""

        //MAC地址异常
        if (!isMacValid(macAddress)) {
            // isMacValid needs six hex pairs separated by '-', ',' or ':', as in
            // AA:BB:CC:DD:EE:FF. A missing database record also lands here, because the MAC then
            // falls back to an empty string. The BLE state saved before CONNECTING is put back.
            if (previousBleState != null) JSCache.instance.get().getVehicleCache(sn)?.updateBleState(previousBleState)
            return Response(3000, "MAC地址异常：$macAddress")
        }
        val keyId = XDatabase.instance.localData().getVehicleSync(
                sn, JSCache.instance.get().userId)?.keyId ?: ""
        // A key download runs only when the network is connected and one of two cases holds: a key
        // id is stored but XKeyApi has no key for it, or no key id is stored at all. In every
        // other case the connect goes ahead without a download.
        if (keyId.isNotEmpty() && !XKeyApi.hasKey(sn, keyId) && NetworkUtils.isConnected()) {
            DownloadKeyExtend.downloadKey(sn)
        } else if (keyId.isEmpty() && NetworkUtils.isConnected()) {
            //下载秘钥
            DownloadKeyExtend.downloadKey(sn)
        }

        // 连接蓝牙
        withContext(Dispatchers.Main) {
            XKeyApiWrapper.BleKey.connectVehicle(genVehicleProperty(sn, macAddress))
        }
        return Response(0)
    }
}
