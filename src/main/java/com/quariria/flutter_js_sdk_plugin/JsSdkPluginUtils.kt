package com.quariria.flutter_js_sdk_plugin

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.quariria.jsbridge.XKeyApiWrapper
import com.quariria.jsbridge.bean.net.request.LoginRequestBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.extend.DownloadKeyExtend
import com.quariria.jsbridge.extend.LoginExtend
import com.quariria.jsbridge.listenerimpl.JSVehicleListener
import com.quariria.jsbridge.utils.JSContextProvider
import com.quariria.jsbridge.utils.hexStringToByteArray
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommand
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommandResponse
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty
import com.quariria.nokeeu.key.config.ble.BlePeripheralProperty
import com.quariria.nokeeu.key.config.log.QuaririaLogListener
import com.quariria.nokeeu.key.exception.QuaririaException
import com.quariria.nokeeu.key.listener.VehicleCommandListener
import com.quariria.nokeeu.key.listener.VehicleConnectListener
import com.quariria.nokeeu.key.xplan.vehicle.VehicleDevice
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * The JS SDK's key functions for the Dart side, on the bridge's facade XKeyApiWrapper (nokeeu key
 * SDK and the app server). Arguments are the Dart side's maps with the keys of Common.kt, or the
 * vehicle's sn as a plain string. Events go to the one registered sink as
 * {CAR_EVENT_CODE: event name, ...}.
 */
object JsSdkPluginUtils {

    const val TAG = "$LOG_TAG -> JsSdkPluginUtils"

    private val mainHandler = Handler(Looper.getMainLooper())

    private var eventSink: EventChannel.EventSink? = null

    /** The vehicle's rights from initPermissionList: its BLE address and command data. */
    private var permissionInfo: PermissionInfo? = null

    /** The vehicle of the last connectVehicle: commands go to it. */
    private var currentSn = SN

    private val logListener = object : QuaririaLogListener {
        override fun v(tag: String?, msg: String?) = log(msg)
        override fun d(tag: String?, msg: String?) = log(msg)
        override fun i(tag: String?, msg: String?) = log(msg)
        override fun w(tag: String?, msg: String?) = log(msg)
        override fun e(tag: String?, msg: String?) = log(msg)
        override fun f(tag: String?, msg: String?) = log(msg)
        override fun ditingEvent(type: Int, msg: String?) {}

        private fun log(msg: String?) {
            Log.d("${TAG}_SDK_LOG", msg ?: "")
        }
    }

    /** The SDK holds one connection listener: this one, which also hands each event to the bridge's (the page's state). */
    private val connectListener = object : VehicleConnectListener() {
        override fun onConnected(device: VehicleDevice?) {
            JSVehicleListener.instance.onConnected(device)
            sendConnectStatus(RESULT_OK, device?.sn)
        }

        override fun onConnectFail(sn: String?, exception: QuaririaException?) {
            JSVehicleListener.instance.onConnectFail(sn, exception)
            sendConnectStatus(exception?.errorCode ?: FAILED, sn)
        }

        override fun onDisconnect(sn: String?, isActivate: Boolean) {
            JSVehicleListener.instance.onDisconnect(sn, isActivate)
            sendConnectStatus(DISCONNECT_CODE, sn)
        }

        override fun onReceiveVehicleStatus(sn: String?, statusInfoBytes: ByteArray?) {
            JSVehicleListener.instance.onReceiveVehicleStatus(sn, statusInfoBytes)
            sendEvent(EVENT_CAR_STATUS, mapOf(VEHICLE_INFO_KEY to statusInfoBytes?.toHex(), "sn" to sn))
        }
    }

    private val commandListener = object : VehicleCommandListener() {
        override fun onExecuteSuccess(response: QuaririaVehicleCommandResponse?) {
            sendCommandResult(RESULT_OK, response)
        }

        override fun onSendFail(response: QuaririaVehicleCommandResponse?, exception: QuaririaException?) {
            sendCommandResult(exception?.errorCode ?: FAILED, response)
        }

        override fun onExecuteFail(response: QuaririaVehicleCommandResponse?, exception: QuaririaException?) {
            sendCommandResult(exception?.errorCode ?: FAILED, response)
        }
    }

    /**
     * Logs in to the app server and the key SDK with the Dart side's credentials
     * (clientToken, selfUserId, checkCode, clientSign, appId, hostUrl; device_id optional).
     * Answers {code, message}; 0 is success.
     */
    fun autoLogin(arguments: Any?, result: MethodChannel.Result) {
        val args = arguments as? Map<*, *> ?: emptyMap<String, Any>()
        val bean = LoginRequestBean(
            args.str(CLIENT_TOKEN), args.str(SELF_USER_ID), args.str(CHECK_CODE),
            args.str(CLIENT_SIGN), args.str(APP_ID), args.str(HOST_URL)
        )
        val deviceId = args.str(DEVICE_ID).ifEmpty { deviceId() }
        LaunchUtil.launch({
            val res = XKeyApiWrapper.Server.autoLogin(bean, deviceId)
            result.success(mapOf("code" to res.code, "message" to res.message))
        }, { e -> result.error(FAILED.toString(), e.toString(), null) })
    }

    /** Whether the trust key of the vehicle (sn) is stored on the phone. */
    fun checkLocalKey(arguments: Any?, result: MethodChannel.Result) {
        val sn = snOf(arguments)
        result.success(sn.isNotEmpty() && XKeyApiWrapper.BleKey.hasKey(sn, null))
    }

    /** Sets the SDK's appId and host URL, and the user's cache (appId, hostUrl, user_id, device_id). */
    fun configJsSdk(arguments: Any?, result: MethodChannel.Result) {
        val args = arguments as? Map<*, *> ?: emptyMap<String, Any>()
        XKeyApiWrapper.BleKey.configKey(args.str(APP_ID), args.str(HOST_URL), args.str(USER_ID),
            args.str(DEVICE_ID).ifEmpty { deviceId() })
        result.success(RESULT_OK)
    }

    /**
     * Takes the vehicle's rights (a PermissionInfo as map or JSON): its BLE address for
     * connectVehicle, and keyCtrList, a JSON object of command name -> command data (hex), for
     * sendVehicleCommand.
     */
    fun initPermissionList(result: MethodChannel.Result, arguments: Any?) {
        try {
            val json = arguments as? String ?: Gson().toJson(arguments)
            val info = Gson().fromJson(json, PermissionInfo::class.java)
            info.keyCtrList?.takeIf { it.isNotEmpty() }?.let { list ->
                Gson().fromJson<Map<String, String>>(list, Map::class.java).forEach { (name, hex) ->
                    CAR_CONTROL_MAP[name] = hexStringToByteArray(hex)
                }
            }
            permissionInfo = info
            result.success(RESULT_OK)
        } catch (e: Exception) {
            Log.e(TAG, "initPermissionList e:$e")
            result.success(FAILED)
        }
    }

    /** SDK log on (is_log = "1") or off. */
    fun commConfig(arguments: Any?) {
        val isLog = (arguments as? Map<*, *>)?.str(IS_LOG) == OPEN_LOG
        XKeyApiWrapper.BleKey.enableLog(isLog)
        XKeyApiWrapper.BleKey.setLogListener(if (isLog) logListener else null)
    }

    /** 0 logged in, 1 not. */
    fun checkSdkLoginStatus(): Any? {
        return XKeyApiWrapper.BleKey.getLoginState()
    }

    fun registerListener(eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
        XKeyApiWrapper.BleKey.setVehicleConnectListener(connectListener)
        XKeyApiWrapper.BleKey.setVehicleCommandListener(commandListener)
    }

    fun unRegisterListener() {
        eventSink = null
    }

    /** Connects the vehicle (sn) at the BLE address of its rights; the outcome comes as an event. */
    fun vehicleConnect(arguments: Any?) {
        val sn = snOf(arguments)
        currentSn = sn
        val property = QuaririaVehicleProperty()
            .setSn(sn)
            .setAddress(permissionInfo?.macAddress ?: "")
            .setPeripheralType(permissionInfo?.hardwareType ?: 1)
        XKeyApiWrapper.BleKey.connectVehicle(property)
    }

    fun disVehicleConnect(arguments: Any?) {
        XKeyApiWrapper.BleKey.disconnectVehicle(snOf(arguments).ifEmpty { currentSn })
    }

    /** The small box's BLE settings (as the bridge's login sets them). */
    fun setGattBlePropertyActivationTypeRtc() {
        XKeyApiWrapper.BleKey.setGattVersion(1)
        XKeyApiWrapper.BleKey.setBlePeripheralProperty(
            BlePeripheralProperty.Builder()
                .setBleNamePrefix("iKey")
                .setBleMtuSize(203)
                .setLocationType(2)
                .setBleNameType(2)
                .setBleAdvertisingType(1)
                .build()
        )
        XKeyApiWrapper.BleKey.setVehicleActivationType(2)
        XKeyApiWrapper.BleKey.setRtcCalibrationType(1)
    }

    /** 0 connected, 1 connecting, 2 not connected. */
    fun getVehicleConnectionStatus(arguments: Any?): Any? {
        return XKeyApiWrapper.BleKey.getVehicleConnectionStatus(snOf(arguments).ifEmpty { currentSn })
    }

    /**
     * Sends the named command ({command: "openLock"} or the name) to the connected vehicle with
     * the data of its rights; without data the command fails at once (eventSendCommand, -1).
     */
    fun sendVehicleCommand(arguments: Any?) {
        val name = (arguments as? Map<*, *>)?.str(COMMAND) ?: arguments as? String ?: ""
        val data = CAR_CONTROL_MAP[name]
        if (data == null || data.isEmpty()) {
            sendEvent(EVENT_SEND_COMMAND, mapOf(SEND_COMMAND_RESULT_CODE_KEY to FAILED, COMMAND to name))
            return
        }
        XKeyApiWrapper.BleKey.sendVehicleCommand(
            QuaririaVehicleCommand.Builder().initWithData(data).setVin(currentSn).create()
        )
    }

    /**
     * Downloads the vehicle's (sn) trust key: the device public key goes to the app server, the
     * key it issues is stored. Answers {code, message}; 0 is success.
     */
    fun getDevicePublicKey(result: MethodChannel.Result, arguments: Any?) {
        val sn = snOf(arguments)
        LaunchUtil.launch({
            val res = DownloadKeyExtend.downloadKey(sn)
            result.success(mapOf("code" to res.code, "message" to res.msg))
        }, { e -> result.error(FAILED.toString(), e.toString(), null) })
    }

    fun deleteKey(arguments: Any?) {
        XKeyApiWrapper.BleKey.deleteTrustKey(snOf(arguments))
    }

    /** Logs out of the key SDK and the bridge's session (MQTT, connection, cache). */
    fun outLoginKey() {
        LaunchUtil.launch({ LoginExtend.logout() })
    }

    /** The phone's ANDROID_ID, else the bridge's device id. */
    fun getDeviceId(): Any? {
        val context = JSContextProvider.get()
        return context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
            ?.takeIf { it.isNotEmpty() } ?: JSCache.instance.deviceID()
    }

    private fun deviceId(): String = (getDeviceId() as? String) ?: ""

    private fun sendConnectStatus(code: Int, sn: String?) {
        sendEvent(EVENT_BLUETOOTH_STATUS, mapOf(CONNECT_STATUS_RESULT_CODE_KEY to code, "sn" to sn))
    }

    private fun sendCommandResult(code: Int, response: QuaririaVehicleCommandResponse?) {
        sendEvent(EVENT_SEND_COMMAND, mapOf(SEND_COMMAND_RESULT_CODE_KEY to code, "sn" to response?.ecuId))
    }

    /** Events reach the Dart side on the main thread. */
    private fun sendEvent(name: String, values: Map<String, Any?>) {
        mainHandler.post {
            eventSink?.success(mapOf(CAR_EVENT_CODE to name) + values)
        }
    }

    private fun snOf(arguments: Any?): String =
        arguments as? String ?: (arguments as? Map<*, *>)?.str("sn") ?: SN

    private fun Map<*, *>.str(key: String): String = this[key]?.toString() ?: ""

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
}
