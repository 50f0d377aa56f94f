/*
 * Gathers the key SDK, the local database, MQTT and the cloud calls behind one object with four
 * nested groups. BleKey forwards each call to XKeyApi, and most of its members hold BleKey's own
 * lock, so key calls from different threads run one at a time. DB hands out the CommonDao from
 * XDatabase, and Mqtt forwards to MqttApi.INSTANCE. Server runs the login flows: autoLogin and
 * initWith first write the base URL, app id and device id into JSCache, then bring up DiTing and
 * finish through LoginExtend. configHeader starts a background login plus vehicle-list sync, and
 * the remaining Server methods are suspend functions that return the JSCommonCloud result
 * unchanged.
 */
package com.quariria.jsbridge

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.google.gson.Gson
import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.db.KeyItemBean
import com.quariria.jsbridge.bean.db.OtaUpdateDetailBean
import com.quariria.jsbridge.bean.db.UserInfo
import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.bean.db.VehicleListBean
import com.quariria.jsbridge.bean.net.request.BindLiteReqBean
import com.quariria.jsbridge.bean.net.request.CaptchaRequestBean
import com.quariria.jsbridge.bean.net.request.DeleteShareKeyRequestBean
import com.quariria.jsbridge.bean.net.request.KeyDownLoadReq
import com.quariria.jsbridge.bean.net.request.LiteVehicleSnRequestBean
import com.quariria.jsbridge.bean.net.request.LoginRequestBean
import com.quariria.jsbridge.bean.net.request.OtaScheduleRequestBean
import com.quariria.jsbridge.bean.net.request.OtaTaskRequestBean
import com.quariria.jsbridge.bean.net.request.QRCodeDataBean
import com.quariria.jsbridge.bean.net.request.QueryHomePageSwitchReq
import com.quariria.jsbridge.bean.net.request.QueryRemandMileageRequestBean
import com.quariria.jsbridge.bean.net.request.QueryVehicleKeyReq
import com.quariria.jsbridge.bean.net.request.QueryVehicleKeyRequestBean
import com.quariria.jsbridge.bean.net.request.RemoteCommandRequestBean
import com.quariria.jsbridge.bean.net.request.RemoteConditionAckBean
import com.quariria.jsbridge.bean.net.request.RemoteConditionReverseAckBean
import com.quariria.jsbridge.bean.net.request.RoleIdRequestBean
import com.quariria.jsbridge.bean.net.request.ShareKeyListFromSnRequestBean
import com.quariria.jsbridge.bean.net.request.SignalUploadRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleApplyTrustKeyRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleBindRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleConfigRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRestartRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRevokeApplyRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleRevokeConfirmRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleSetVehicleNameRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleShareRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleSnRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleSnVmiIdRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleTransferRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleTypeRequestBean
import com.quariria.jsbridge.bean.net.request.VehicleUnbindRequestBean
import com.quariria.jsbridge.bean.net.response.BaseDataResultBean
import com.quariria.jsbridge.bean.net.response.LiteVehicleModelListBean
import com.quariria.jsbridge.bean.net.response.LoginBean
import com.quariria.jsbridge.bean.net.response.QRCodeResultBean
import com.quariria.jsbridge.bean.net.response.QueryEcologyInfoRes
import com.quariria.jsbridge.bean.net.response.QueryHomePageSwitchRes
import com.quariria.jsbridge.bean.net.response.QueryRemandMileageResponseBean
import com.quariria.jsbridge.bean.net.response.QueryVehicleKeyInfoRes
import com.quariria.jsbridge.bean.net.response.QueryVehicleTypeSameAsVBox
import com.quariria.jsbridge.bean.net.response.RemoteCommandResultBean
import com.quariria.jsbridge.bean.net.response.RemoteOnlineStateResultBean
import com.quariria.jsbridge.bean.net.response.ShengtaiResponseBean
import com.quariria.jsbridge.bean.net.response.VehicleModelGroupBean
import com.quariria.jsbridge.bean.net.response.VehicleTrustKeyBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.db.CommonDao
import com.quariria.jsbridge.db.XDatabase
import com.quariria.jsbridge.diting.DiTing
import com.quariria.jsbridge.extend.LoginExtend
import com.quariria.jsbridge.extend.VehicleListExtend
import com.quariria.jsbridge.mqtt.MqttApi
import com.quariria.jsbridge.mqtt.bean.MqttListener
import com.quariria.jsbridge.mqtt.bean.XBaseIoTConfigBean
import com.quariria.jsbridge.network.JSCommonCloud
import com.quariria.jsbridge.network.response.JSResponseThrowable
import com.quariria.jsbridge.utils.JSContextProvider
import com.quariria.jsbridge.utils.JSLog
import com.quariria.nokeeu.key.ble.bean.send.BleBaseRequest
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommand
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty
import com.quariria.nokeeu.key.callback.QuaririaCallback
import com.quariria.nokeeu.key.config.ble.BlePeripheralProperty
import com.quariria.nokeeu.key.config.log.QuaririaLogListener
import com.quariria.nokeeu.key.listener.VehicleCommandListener
import com.quariria.nokeeu.key.listener.VehicleCommandSendListener
import com.quariria.nokeeu.key.listener.VehicleConnectListener
import com.quariria.nokeeu.key.listener.VehicleCustomDataListener
import com.quariria.nokeeu.key.sdk.QuaririaVersion
import com.quariria.nokeeu.key.tools.StringUtils
import com.quariria.nokeeu.key.xplan.XKeyApi
import com.quariria.key.xplan.bean.XFirmwareUpgradeTransmission
import com.quariria.key.xplan.bean.XUserBean
import com.quariria.key.xplan.bean.XVehicleTransmission
import com.quariria.key.xplan.listener.XDataTransportBridge
import com.quariria.nokeeu.key.xplan.listener.XFirmwareUpgradeTransmissionListener
import com.quariria.nokeeu.key.xplan.listener.XVehicleTransmissionListener
import com.quariria.nokeeu.key.xplan.user.XUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Declares no fields of its own; all state it reads or writes lives in the singletons it calls,
 * such as JSCache, UserInfo, XKeyApi, XDatabase, MqttApi and DiTing.
 */
object XKeyApiWrapper {

    object BleKey {
        /**
         * 作用: 1. 配置appId和hostUrl. 2. userId不为空时初始化缓存.
         */
        @Synchronized
        fun configKey(appId: String, hostUrl: String,userId:String,deviceId:String) {
            // JSCache is written before XKeyApi.configKey runs, so the cache already holds the new
            // host and app id even if the SDK call throws.
            JSCache.instance.updateBaseUrl(hostUrl)
            JSCache.instance.updateAppId(appId)
            XKeyApi.configKey(appId, hostUrl)
            // deviceId is used only on this branch; with an empty userId, JSCache.init is skipped
            // and deviceId is ignored.
            if (!StringUtils.isEmpty(userId)) {
                JSCache.instance.init(userId, deviceId)
            }
        }

        /**
         * 作用: 1. 登录.
         */
        @Synchronized
        fun login(context: Context = JSContextProvider.get(), user: XUserBean, callback: QuaririaCallback) {
            // The default context is fetched from JSContextProvider on every call that omits it,
            // because Kotlin evaluates default arguments at each call.
            XKeyApi.login(context, user, callback)
        }

        /**
         * 作用: 1. 登出.
         */
        @Synchronized
        fun logout(callback: QuaririaCallback?) {
            XKeyApi.logout(callback)
        }

        /**
         * 作用: 1. 获取登录状态, 未登录返回1, 已登录返回0.
         */
        @Synchronized
        fun getLoginState(): Int {
            return if (!XUser.isLogin()) {
                1
            } else {
                0
            }
        }

        /**
         * 作用: 1. 初始化SDK.
         */
        @Synchronized
        fun initSDK(context: Context = JSContextProvider.get(), callback: QuaririaCallback?): Int {
            // Passes back the SDK's status code as is and touches neither JSCache nor login state;
            // the context default works as in login.
            return XKeyApi.initSDK(context, callback)
        }

        /**
         * 作用: 1. 获取SDK版本信息.
         */
        @Synchronized
        fun getVersion(): QuaririaVersion {
            return XKeyApi.getVersion()
        }

        /**
         * 作用: 1. 配置小盒子钥匙的连接属性信息
         */
        @Synchronized
        fun setBlePeripheralProperty(property: BlePeripheralProperty): Int {
            // Like the other setters that return Int below, this passes the SDK's status code back
            // to the caller unchanged.
            return XKeyApi.setBlePeripheralProperty(property)
        }

        /**
         * 作用: 1. 设置小盒子的钥匙蓝牙版本信息
         */
        @Synchronized
        fun setGattVersion(gattVersion: Int): Int {
            return XKeyApi.setGattVersion(gattVersion)
        }

        /**
         * 作用: 1. 配置是否使用RTC时间校准
         */
        @Synchronized
        fun setRtcCalibrationType(type: Int): Int {
            return XKeyApi.setRtcCalibrationType(type)
        }

        /**
         * 作用: 1. 配置是否支持小盒子钥匙的Profile提升能力
         */
        @Synchronized
        fun enableProfileSetting(support: Boolean): Int {
            return XKeyApi.enableProfileSetting(support)
        }

        /**
         * 作用: 1. 连接钥匙
         */
        @Synchronized
        fun connectVehicle(vehicleProperty: QuaririaVehicleProperty) {
            // Returns nothing; any connection result has to come through the listener given to
            // setVehicleConnectListener.
            XKeyApi.connectVehicle(vehicleProperty)
        }

        /**
         * 作用: 1. 获取连接状态
         */
        @Synchronized
        fun getVehicleConnectionStatus(vin: String): Int {
            // Status is looked up by vin alone, and this wrapper adds no check or mapping on the
            // returned value.
            return XKeyApi.getVehicleConnectionStatus(vin)
        }

        /**
         * 作用: 1. 设置车辆激活类型
         */
        @Synchronized
        fun setVehicleActivationType(activateType: Int): Int {
            return XKeyApi.setVehicleActivationType(activateType)
        }

        /**
         * 作用: 1. 断开连接.
         */
        @Synchronized
        fun disconnectVehicle(vin: String): Int {
            // Takes the same vin key as getVehicleConnectionStatus and returns the SDK's code
            // directly.
            return XKeyApi.disconnectVehicle(vin)
        }

        /**
         * 作用: 1. 发送车钥匙操作命令.
         */
        @Synchronized
        fun sendVehicleCommand(vehicleCommand: QuaririaVehicleCommand) {
            // This overload reports nothing back; use the overload below to receive send results
            // through a VehicleCommandSendListener.
            XKeyApi.sendVehicleCommand(vehicleCommand)
        }

        /**
         * 作用: 1. 发送车钥匙操作命令.
         */
        @Synchronized
        fun sendVehicleCommand(vehicleCommand: QuaririaVehicleCommand, listener: VehicleCommandSendListener?) {
            // The listener may be null, in which case the call behaves as the SDK defines for a
            // missing listener.
            XKeyApi.sendVehicleCommand(vehicleCommand, listener)
        }

        /**
         * 作用: 1. 发送车钥匙透传数据.
         */
        @Synchronized
        fun sendVehicleTransmission(transmission: XVehicleTransmission) {
            // The overload without a listener gives the caller no per-call result; the next
            // overload takes an XVehicleTransmissionListener.
            XKeyApi.sendVehicleTransmission(transmission)
        }

        /**
         * 作用: 1. 发送车钥匙透传数据.
         */
        @Synchronized
        fun sendVehicleTransmission(transmission: XVehicleTransmission, listener: XVehicleTransmissionListener) {
            XKeyApi.sendVehicleTransmission(transmission, listener)
        }


        /**
         * 作用: 1. 发送车钥匙升级数据交互命令.
         */
        @Synchronized
        fun sendFirmwareUpgradeTransmission(transmission: XFirmwareUpgradeTransmission, listener: XFirmwareUpgradeTransmissionListener) {
            // This method and the next take the same transmission and listener types and differ
            // only in which XKeyApi entry they call.
            XKeyApi.sendFirmwareUpgradeTransmission(transmission, listener)
        }

        /**
         * 作用: 1. 发送车钥匙变更数据交互命令.
         */
        @Synchronized
        fun sendFirmwareDataChangeTransmission(transmission: XFirmwareUpgradeTransmission, listener: XFirmwareUpgradeTransmissionListener) {
            XKeyApi.sendFirmwareDataChangeTransmission(transmission, listener)
        }


        /**
         * 作用: 1. 自定义数据的HMAC签名
         */
        @Synchronized
        fun createHMACSignature(data: ByteArray?): ByteArray {
            // data may be null and is passed on as given, while the declared result is a non-null
            // ByteArray.
            return XKeyApi.createHMACSignature(data)
        }

        /**
         * 作用: 1. 删除小盒子的蓝牙配对.
         */
        @Synchronized
        fun removeBonded(device: BluetoothDevice?): Boolean {
            // Reports the SDK's Boolean result; a null device is passed through rather than
            // rejected here.
            return XKeyApi.removeBonded(device)
        }

        /**
         * 作用: 1. 取出小盒子产生的公钥
         */
        @Synchronized
        fun getDevicePublicKey(sn: String): String {
            return XKeyApi.getDevicePublicKey(sn)
        }

        /**
         * 作用: 1. 查询可信key
         */
        @Synchronized
        fun hasKey(sn: String, keyId: String?): Boolean {
            // Trust keys are addressed by sn; keyId may be null and is forwarded as is.
            return XKeyApi.hasKey(sn, keyId)
        }

        /**
         * 作用: 1. 存储可信key
         */
        @Synchronized
        fun storeTrustKey(sn: String, keyMetaData: String): Boolean {
            // Stores keyMetaData under sn and returns whether the SDK accepted it.
            return XKeyApi.storeTrustKey(sn, keyMetaData)
        }

        /**
         * 作用: 1. 删除可信key
         */
        @Synchronized
        fun deleteTrustKey(sn: String): Boolean {
            // Takes only sn, so it acts on whatever key the SDK keeps under that sn rather than on
            // a single keyId.
            return XKeyApi.deleteTrustKey(sn)
        }

        /**
         * 作用: 1. 发送自定义数据
         */
        @Synchronized
        fun sendCustomData(vin: String, customData: BleBaseRequest, listener: VehicleCustomDataListener) {
            // Sends to the vehicle chosen by vin; replies arrive through the given
            // VehicleCustomDataListener.
            XKeyApi.sendCustomData(vin, customData, listener)
        }

        /**
         * 作用: 1. 设置Log监听者
         */
        @Synchronized
        fun setLogListener(logListener: QuaririaLogListener?) {
            XKeyApi.setLogListener(logListener)
        }

        /**
         * 作用: 1. 开启Log打印
         */
        @Synchronized
        fun enableLog(enable: Boolean) {
            XKeyApi.enableLog(enable)
        }

        /**
         * 作用: 1. 跨应用代理
         */
        @Synchronized
        fun registerDataTransportBridge(bridge: XDataTransportBridge?) {
            // A null bridge is accepted and forwarded unchanged, as is the case for unregister
            // below.
            XKeyApi.registerDataTransportBridge(bridge)
        }

        /**
         * 作用: 1. 取消跨应用代理
         */
        @Synchronized
        fun unregisterDataTransportBridge(bridge: XDataTransportBridge?) {
            XKeyApi.unregisterDataTransportBridge(bridge)
        }


        /**
         * 作用: 设置车辆连接监听
         */
        @Synchronized
        fun setVehicleConnectListener(connectListener: VehicleConnectListener) {
            // Registers the listener that receives connection events for calls such as
            // connectVehicle.
            XKeyApi.setVehicleConnectListener(connectListener)
        }

        /**
         * 作用: 设置车辆命令监听
         */
        fun setVehicleCommandListener(commandListener: VehicleCommandListener) {
            XKeyApi.setVehicleCommandListener(commandListener)
        }
    }

    object DB {
        @Synchronized
        fun get(): CommonDao {
            // Returns the DAO from the XDatabase singleton on every call; the lock on DB covers
            // only this lookup, not the DAO's queries.
            return XDatabase.instance.localData()
        }
    }

    /**
     * None of these members is synchronized; each one forwards straight to MqttApi.INSTANCE.
     */
    object Mqtt {
        fun init(
            configBean: XBaseIoTConfigBean,
            mqttListener: MqttListener?,
            cls: Class<*>?,
        ): Boolean {
            // Returns whatever configMqtt reports; both mqttListener and cls may be null and are
            // handed through unchanged.
            return MqttApi.INSTANCE.configMqtt(configBean, mqttListener, cls)
        }

        fun isConnected(): Boolean {
            return MqttApi.INSTANCE.isConnected()
        }

        fun pushSignalMsg(msg: String) {
            // The value returned is the Unit from pushSignalMsg, so the caller gets no delivery
            // result from this wrapper.
            return MqttApi.INSTANCE.pushSignalMsg(msg)
        }

        fun destroy() {
            // Tears down through MqttApi's onDestroy; isConnected reads the same singleton.
            MqttApi.INSTANCE.onDestroy()
        }
    }

    object Server {
        fun updateLoginBean(bean: LoginBean? = null) {
            // Runs in a new IO coroutine, so this method returns before UserInfo changes. Clearing
            // always runs before init, so a null bean simply leaves UserInfo cleared.
            CoroutineScope(Dispatchers.IO).launch {
                UserInfo.clear()
                bean?.let { UserInfo.init(it) }
            }
        }

        /**
         *自动登录
         */
        suspend fun autoLogin(bean: LoginRequestBean, deviceId: String): BaseDataResultBean<Any> {
            // Code 3000 marks bad input, and the message carries the whole request serialised with
            // Gson.
            if (!bean.isValid()) {
                return BaseDataResultBean(
                    "登录输入有误: " + Gson().toJson(bean),
                    3000, ""
                )
            }
            // Adds one trailing slash when missing: a base URL ending in "v1" is stored as "v1/",
            // and one already ending in "/" is stored unchanged.
            JSCache.instance.updateBaseUrl(if (bean.baseURL.endsWith("/")) bean.baseURL else bean.baseURL + "/")
            JSCache.instance.updateAppId(bean.appId)
            JSCache.instance.updateDeviceId(deviceId)
            val repository = LoginExtend.cloudRepository
            // If preLogin fails, its own message and code are returned with empty data, and no
            // later step runs.
            val res = repository.preLogin(bean)
            if (!res.isSuccess) {
                return BaseDataResultBean(res.message, res.code, "")
            }
            val loginBean = res.data
            // A successful preLogin whose LoginBean fails isValid is reported as 3003.
            if (!loginBean.isValid) {
                return BaseDataResultBean(
                    "登录接口返回数据非法",
                    3003, ""
                )
            }
            // DiTing needs the userId from the preLogin response, so it must run after preLogin
            // and before subLogin; a false result stops the flow with 3004.
            if (!DiTing.INSTANCE.diTingInit(loginBean.userId, deviceId, bean.appId)) {
                return BaseDataResultBean(
                    "谛听初始化失败",
                    3004, ""
                )
            }
            // subLogin receives bean.baseURL as given, and its msg (empty when null) and code
            // become the result. In total, a caller sees 3000, the preLogin code, 3003, 3004 or
            // the subLogin code.
            val response: Response<LoginBean> =
                LoginExtend.subLogin(loginBean, bean.appId, bean.baseURL, null, null, true)
            return BaseDataResultBean(response.msg ?: "", response.code, "")
        }

        /**
         *配置服务器
         * bean 登录信息
         * deviceId 设备id
         * mqttListener 车钥匙业务处理监听
         * l 服务端事件监听
         * cls mqtt推送服务
         */
        fun configHeader(
            bean: LoginBean,
            deviceId: String,
            mqttListener: MqttListener?,
            l: ServerEventListener?=null,
            cls: Class<*>?,
        ): Boolean {
            // An invalid bean returns false at once. true only means the background work was
            // launched, not that login or the sync succeeded.
            if (bean.isValid) {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // App id and base URL come from XKeyApi's current config rather than from
                        // JSCache, and false is passed where autoLogin passes true. deviceId,
                        // mqttListener and cls are forwarded to subLogin.
                        LoginExtend.subLogin(bean, XKeyApi.getCurrentAppID(), XKeyApi.getCurrentBaseUrl(), null, mqttListener, false, deviceId, cls)
                        // The listener is stored only after subLogin returns; if subLogin throws,
                        // control jumps to the catch and l is never stored.
                        JSCache.instance.updateServerEventListener(l)
                        val vehicleRes = VehicleListExtend.getVehicleList()
                        // A failed fetch or an empty list leaves the stored vehicle list
                        // untouched; only a successful, non-empty result is written through
                        // DB.get().
                        if (vehicleRes.isSuccess()) {
                            if ((vehicleRes.data?.size ?: 0) > 0) {
                                XKeyApiWrapper.DB.get()
                                    .updateVehicleList(vehicleRes.data!!)
                            }
                        }
                    } catch (e: Exception) {
                        // Failures are only logged, under this object's class name: a
                        // JSResponseThrowable shows its code and errMsg, and any other exception
                        // is serialised with Gson.
                        JSLog.e(
                            "${XKeyApiWrapper::class.java.name}",
                            "${if (e is JSResponseThrowable) ("${e.code} ${e.errMsg}") else (Gson().toJson(
                                e
                            ) + " ")}"
                        )
                    }
                }
                return true
            }
            return false
        }

        /**
         *初始化
         */
        suspend fun initWith(
            bean: LoginRequestBean,
            deviceId: String,
        ): BaseDataResultBean<Any> {
            // Uses the same 3000 check as autoLogin, with the request JSON in the message.
            if (!bean.isValid()) {
                return BaseDataResultBean(
                    "登录输入有误: " + Gson().toJson(bean),
                    3000, ""
                )
            }
            // Normalises the base URL in the same way as autoLogin before caching it.
            JSCache.instance.updateBaseUrl(if (bean.baseURL.endsWith("/")) bean.baseURL else bean.baseURL + "/")
            JSCache.instance.updateAppId(bean.appId)
            JSCache.instance.updateDeviceId(deviceId)
            // No network login takes place here: UserInfo is rebuilt with no bean, and if the
            // result fails isValid the flow stops with 3003.
            UserInfo.init()
            if (!UserInfo.isValid()) {
                return BaseDataResultBean("用户数据非法", 3003, "")
            }
            // DiTing is started with the user id from UserInfo instead of from a login response,
            // and a failure gives 3004.
            if (!DiTing.INSTANCE.diTingInit(UserInfo.getUserId(), deviceId, bean.appId)) {
                return BaseDataResultBean("谛听初始化失败", 3004, "")
            }
            // Finishes through offLineLogin with UserInfo.loginUser, and its msg and code are
            // returned with empty data, as in autoLogin.
            val response = LoginExtend.offLineLogin(UserInfo.loginUser, bean.appId,bean.baseURL ,null, true)
            return BaseDataResultBean(response.msg ?: "", response.code, "")
        }

        /**
         * From here on, each method forwards its request to JSCommonCloud.instance and returns the
         * result unchanged. Codes and messages are whatever the cloud layer sets, and none of
         * these methods touches JSCache or the database.
         */
        suspend fun getVehicleList(): BaseDataResultBean<List<VehicleListBean>> {
            return JSCommonCloud.instance.getVehicleList()
        }

        /**
         * Unlike getVehicleList above, this takes a VehicleSnRequestBean and returns one typed
         * VehicleDetailBean.
         */
        suspend fun getVehicleDetail(snRequestBean: VehicleSnRequestBean): BaseDataResultBean<VehicleDetailBean> {
            return JSCommonCloud.instance.getVehicleDetail(snRequestBean)
        }

        suspend fun changeVehicleModel(request: VehicleSnVmiIdRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.changeVehicleModel(request)
        }

        suspend fun deleteVehicle(request: VehicleSnRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.deleteVehicle(request)
        }

        suspend fun checkRemoteOnlineState(request: VehicleSnRequestBean): BaseDataResultBean<RemoteOnlineStateResultBean> {
            return JSCommonCloud.instance.remoteOnlineState(request)
        }

        suspend fun remoteConditionRequire(request: VehicleSnRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.remoteConditionRequire(request)
        }

        /**
         * This and the next method each take their own ack bean type and return data typed only as
         * Any.
         */
        suspend fun stateDataAckMqtt(request: RemoteConditionAckBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.stateDataAckMqtt(request)
        }

        suspend fun stateSerialNumberConfirm(reverseAckBean: RemoteConditionReverseAckBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.stateSerialNumberConfirm(reverseAckBean)
        }

        suspend fun restartVehicle(request: VehicleRestartRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.restartVehicle(request)
        }

        suspend fun shareVehicle(request: VehicleShareRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.shareVehicle(request)
        }

        /**
         * Shares the VehicleRevokeApplyRequestBean type with revokeVehicleApply below, yet goes to
         * a different cloud method.
         */
        suspend fun shareKeyRevoke(request: VehicleRevokeApplyRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.shareKeyRevoke(request)
        }

        suspend fun unbindVehicle(request: VehicleUnbindRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.unbindVehicle(request)
        }

        suspend fun deleteShareKey(request: DeleteShareKeyRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.deleteShareKey(request)
        }

        suspend fun setVehicleName(request: VehicleSetVehicleNameRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.setVehicleName(request)
        }

        /**
         * The returned VehicleTrustKeyBean is not stored here; storing a trust key on the device
         * is a separate call, BleKey.storeTrustKey.
         */
        suspend fun applyTrustKey(request: VehicleApplyTrustKeyRequestBean): BaseDataResultBean<VehicleTrustKeyBean> {
            return JSCommonCloud.instance.applyTrustKey(request)
        }

        suspend fun getVehicleModelList(snRequestBean: VehicleSnRequestBean): BaseDataResultBean<List<VehicleModelGroupBean>> {
            return JSCommonCloud.instance.getVehicleModelList(snRequestBean)
        }

        suspend fun getLiteVehicleModel(request: LiteVehicleSnRequestBean): BaseDataResultBean<List<LiteVehicleModelListBean>> {
            return JSCommonCloud.instance.getLiteVehicleModel(request)
        }

        suspend fun bindLiteVehicle(request: BindLiteReqBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.bindLiteVehicle(request)
        }

        suspend fun bindVehicle(request: VehicleBindRequestBean): BaseDataResultBean<VehicleDetailBean> {
            return JSCommonCloud.instance.bindVehicle(request)
        }

        /**
         * The result is star-projected, so callers can read code and message but get data only as
         * Any?; the same holds for otaCancelSchedule and setCurrentVehicle.
         */
        suspend fun otaPlanSchedule(request: OtaScheduleRequestBean): BaseDataResultBean<*> {
            return JSCommonCloud.instance.otaPlanSchedule(request)
        }

        suspend fun sendRemoteCommand(
            headers: Map<String, String>,
            request: RemoteCommandRequestBean,
        ): BaseDataResultBean<RemoteCommandResultBean> {
            // The headers map is passed to the cloud layer as a separate argument from the request
            // body, without checks here.
            return JSCommonCloud.instance.remoteCommand(headers, request)
        }

        suspend fun otaCancelSchedule(request: OtaTaskRequestBean): BaseDataResultBean<*> {
            return JSCommonCloud.instance.otaCancelSchedule(request)
        }

        suspend fun otaPlanDetail(request: OtaTaskRequestBean): BaseDataResultBean<OtaUpdateDetailBean> {
            return JSCommonCloud.instance.otaPlanDetail(request)
        }

        suspend fun setCurrentVehicle(roleIdRequestBean: RoleIdRequestBean): BaseDataResultBean<*> {
            return JSCommonCloud.instance.setCurrentVehicle(roleIdRequestBean)
        }

        suspend fun transferVehicle(request: VehicleTransferRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.transferVehicle(request)
        }

        suspend fun revokeVehicleApply(request: VehicleRevokeApplyRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.revokeVehicleApply(request)
        }

        suspend fun revokeVehicleConfirm(request: VehicleRevokeConfirmRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.revokeVehicleConfirm(request)
        }

        /**
         * Returns a list of KeyItemBean for the sn given in the request.
         */
        suspend fun keyListFromSn(request: ShareKeyListFromSnRequestBean): BaseDataResultBean<List<KeyItemBean>> {
            return JSCommonCloud.instance.keyListFromSn(request)
        }


        /**
         * 生态车联
         *
         * @return BaseDataResultBean<ShengtaiResponseBean>
         */
        suspend fun shengTaiClientToken(): BaseDataResultBean<ShengtaiResponseBean> {
            // Takes no request argument; whatever the cloud layer needs comes from its own state.
            return JSCommonCloud.instance.shengTaiClientToken()
        }

        /**
         * 设置车辆配置
         *
         * @param request VehicleConfigRequestBean
         * @return BaseDataResultBean<Any>
         */
        suspend fun setVehicleConfig(request: VehicleConfigRequestBean): BaseDataResultBean<Any> {
            // Shares VehicleConfigRequestBean with saveVehicleConfig below, but the two go to
            // different cloud methods.
            return JSCommonCloud.instance.setVehicleConfig(request)
        }

        /**
         * 保存车辆配置
         *
         * @param request VehicleConfigRequestBean
         * @return BaseDataResultBean<Any>
         */
        suspend fun saveVehicleConfig(request: VehicleConfigRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.saveVehicleConfig(request)
        }

        suspend fun captchaRequest(request: CaptchaRequestBean): BaseDataResultBean<Any> {
            return JSCommonCloud.instance.captchaRequest(request)
        }

        /**
         * Like the OTA calls, this returns a star-projected result, so data is readable only as
         * Any?.
         */
        suspend fun signalUploadReport(request: SignalUploadRequestBean): BaseDataResultBean<*> {
            return JSCommonCloud.instance.signalUploadReport(request)
        }

        /**
         * Returns a list of QueryVehicleKeyInfoRes, while queryVehicleKeyInfo below returns a
         * single one for a QueryVehicleKeyReq.
         */
        suspend fun queryVehicleKey(request: QueryVehicleKeyRequestBean):BaseDataResultBean<List<QueryVehicleKeyInfoRes>>{
            return JSCommonCloud.instance.queryVehicleKey(request)
        }

        suspend fun queryVehicleKeyInfo(request: QueryVehicleKeyReq):BaseDataResultBean<QueryVehicleKeyInfoRes>{
            return JSCommonCloud.instance.queryVehicleKeyInfo(request)
        }

        /**
         * This method and queryEcologyInfo below both take QueryHomePageSwitchReq but return
         * different response types.
         */
        suspend fun queryHomePageSwitch(request: QueryHomePageSwitchReq):BaseDataResultBean<QueryHomePageSwitchRes>{
            return JSCommonCloud.instance.queryHomePageSwitch(request)
        }

        suspend fun queryEcologyInfo(request: QueryHomePageSwitchReq):BaseDataResultBean<QueryEcologyInfoRes>{
            return JSCommonCloud.instance.queryEcologyInfo(request)
        }

        /**
         * Takes a VehicleTypeRequestBean and returns the cloud's QueryVehicleTypeSameAsVBox result
         * unchanged.
         */
        suspend fun queryVehicleTypeSameAsVBox(request: VehicleTypeRequestBean):BaseDataResultBean<QueryVehicleTypeSameAsVBox>{
            return JSCommonCloud.instance.queryVehicleTypeSameAsVBox(request)
        }

        suspend fun queryRemainMileage(request: QueryRemandMileageRequestBean):BaseDataResultBean<QueryRemandMileageResponseBean>{
            return JSCommonCloud.instance.queryRemainMileage(request)
        }

        /**
         * The data comes back typed only as Any, so the caller has to know its shape.
         */
        suspend fun getFilesForRemote(request: KeyDownLoadReq):BaseDataResultBean<Any>{
            return JSCommonCloud.instance.getFilesForRemote(request)
        }

        /**
         * Returns the cloud's QRCodeResultBean result for the QR data given, without checks in
         * this wrapper.
         */
        suspend fun checkBindQRCode(request:QRCodeDataBean):BaseDataResultBean<QRCodeResultBean>{
            return JSCommonCloud.instance.checkBindQRCode(request)
        }
    }

}
