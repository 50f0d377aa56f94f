/*
 * Connects Flutter method calls to the secure-key SDK manager and sends SDK callbacks back to
 * Flutter as events. The plugin class passes each call's raw argument and Result in. Each method
 * casts the argument, calls the SDK, and replies through the Result, either at once or from an SDK
 * callback. Connection and vehicle-info callbacks reach Flutter through the shared eventSink. They
 * do so only after registerListener has stored the sink and installed the connection listener on
 * the SDK. The events are nested maps shaped {connectStatus: {resultCode, ecuId}} or
 * {vehicleStatus: {ecuId, flags...}}.
 */
package com.example.flutter_dk_key_plugin

import android.util.Log

import com.quariria.key.QuaririaSecureKeyManager
import com.quariria.key.business.bean.QuaririaVehicleCommand
import com.quariria.key.business.bean.QuaririaVehicleCommandResponse
import com.quariria.key.config.QuaririaSdkConfig
import com.quariria.key.config.log.QuaririaLogLevel
import com.quariria.key.listener.QuaririaConnectVehicleListener
import com.quariria.key.listener.QuaririaSecureKeyListener
import com.quariria.key.listener.QuaririaSendVehicleCommandListener

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

object DKeyPluginUtils {

    const val TAG = "${LOG_TAG}_DKeyPluginUtils"

    /**
     * Sink copied in by registerListener. Every push goes through a safe call, so events are
     * dropped while this is null.
     */
    private var eventSink: EventChannel.EventSink? = null

    /// 初始化appId
    internal var appId: String? = null

    /**
     * secure log
     */
    private val logListener = object : QuaririaSecureKeyListener() {
        // Forwards SDK log lines to Logcat under TAG plus "_SDK_LOG". A null message is logged as
        // an empty string.
        override fun onReceiveLog(message: String?, level: QuaririaLogLevel) {
            Log.d("${TAG}_SDK_LOG", message?.let { message } ?: "")
        }
    }


    /**
     * 车辆连接状态回调
     */
    private var connectionStateCallback = object : QuaririaConnectVehicleListener() {

        // Builds {vehicleStatus: {ecuId, ...}}. ecuId is written first and getStatusBean then adds
        // boolean flags. If vehicleInfo is null, only ecuId is sent.
        override fun onReceiveVehicleInfo(ecuId: String?, vehicleInfo: HashMap<String, Any>?) {
            Log.d(TAG, "onReceiveDataFromPeripheral ecuId:$ecuId \n VehicleInfo:$vehicleInfo")
            val resultMap = mutableMapOf<String, Any?>()
            val vehicleMap = mutableMapOf<String, Any?>()
            vehicleMap[EC_UID] = ecuId
             getStatusBean(vehicleInfo, vehicleMap)
            Log.d(TAG, "onReceiveDataFromPeripheral getStatusBean ecuId:$ecuId \n vehicleStatusMap:$vehicleMap")
            //       {vehicleStatus: {ecuId: ecuId, ...}}
             resultMap[VEHICLE_STATUS] = vehicleMap
             eventSink?.success(resultMap)
        }

        override fun onConnectVehicleSuccess(ecuId: String?) {
            Log.d(TAG, "scannerConnectCar onConnectSuccess")
            // Success is reported as resultCode RESULT_OK (0) in a connectStatus event.
            buildConnectStatusResult(RESULT_OK, ecuId)
        }

        override fun onFailToConnectVehicle(ecuId: String?, errorCode: Int) {
            Log.d(TAG, "scannerConnectCar onConnectFailed errorCode:$errorCode")
            // The SDK's error code is passed through unchanged as resultCode.
            buildConnectStatusResult(errorCode, ecuId)
        }

        override fun onDisconnectVehicle(ecuId: String?, errorCode: Int) {
            Log.d(TAG, "scannerConnectCar onDisconnect errorCode:$errorCode")
            // 断开时未给出错误码则上报 4009
            val runErrorCode = errorCode.takeIf { it != 0 } ?: 4009
            buildConnectStatusResult(runErrorCode, ecuId)
        }
    }


    /**
     * Shared by all three connection callbacks so that Flutter always gets the same connectStatus
     * shape, whatever the outcome.
     */
    private fun buildConnectStatusResult(errorCode: Int, ecuId: String?) {
        val rootMap = mutableMapOf<String, Any?>()
        val connectStatusMap = mutableMapOf<String, Any?>()
        connectStatusMap[RESULT_CODE] = errorCode
        connectStatusMap[EC_UID] = ecuId
        rootMap[CONNECT_STATUS] = connectStatusMap
        //       {connectStatus: {resultCode: 0, ecuId: ecuId}}
        eventSink?.success(rootMap)
    }
    /**
     * 获取车辆状态封装回调参数
     */
    private fun getStatusBean(vehicleInfo: HashMap<String, Any>?, eventVehicleInfoMap: MutableMap<String, Any?>) {
        // A null vehicleInfo logs a warning and leaves the target map untouched.
        val currentVehicleStatusMap = vehicleInfo ?: kotlin.run {
            Log.w(TAG, "getStatusBean vehicleInfo is null")
            return
        }

        // Each entry's value is read as a nested map whose "value" integer is turned into a
        // boolean flag. Keys not matched by the when are left out of the event.
        currentVehicleStatusMap.forEach {
            val singleVehicleInfo = it.value as Map<String, Any>?
            val desc = singleVehicleInfo?.get("desc") as String
            val value = singleVehicleInfo["value"] as Int
            when (it.key) {
                ACC_IDT -> {
                    // For most signals the flag is true only when the raw value is 1. The lock
                    // signals and the gear are the exceptions below.
                    eventVehicleInfoMap[ACC_IDT] = value == 1
                }
                TRUNKEQ -> {
                    eventVehicleInfoMap[TRUNKEQ] = value == 1
                }
                // IGP/IGR 任一信号为 1 即视为 IG ON
                IGP_IDT, IGR_IDT -> {
                    // IGP_IDT and IGR_IDT both feed one IG_ON flag, which stays true once either
                    // is 1, in any order. For example, IGR_IDT=1 then IGP_IDT=0 gives true, and
                    // both 0 gives false.
                    eventVehicleInfoMap[IG_ON] = value == 1 || eventVehicleInfoMap[IG_ON] == true
                }
                BCTY -> {
                    eventVehicleInfoMap[BCTY] = value == 1
                }
                DCTY -> {
                    eventVehicleInfoMap[DCTY] = value == 1
                }
                LGCY -> {
                    eventVehicleInfoMap[LGCY] = value == 1
                }
                LSWD -> {
                    // Lock flags are inverted: a raw 0 gives true and 1 gives false.
                    eventVehicleInfoMap[LSWD] = value == 0
                }
                LSWP -> {
                    eventVehicleInfoMap[LSWP] = value == 0
                }
                PCTY -> {
                    eventVehicleInfoMap[PCTY] = value == 1
                }
                DRCTY -> {
                    eventVehicleInfoMap[DRCTY] = value == 1
                }
                LSWDR -> {
                    eventVehicleInfoMap[LSWDR] = value == 0
                }
                LSWPR -> {
                    eventVehicleInfoMap[LSWPR] = value == 0
                }
                PBDEQ -> {
                    Log.d(TAG, "当前电尾门状态：$value")
                    eventVehicleInfoMap[PBDEQ] = value == 1
                }
                PRCTY -> {
                    eventVehicleInfoMap[PRCTY] = value == 1
                }
                DKEY_ENGST_STA -> {
                    eventVehicleInfoMap[DKEY_ENGST_STA] = value == 1
                }
                DKEY_SHIFT -> {
                    // The gear flag is true only for raw value 2. For example, 2 gives true and 1
                    // or 3 gives false.
                    eventVehicleInfoMap[DKEY_SHIFT] = value == 2
                }
                BDWDEQ -> {
                    eventVehicleInfoMap[BDWDEQ] = value == 1
                }
            }
        }
    }


    /**
     * 注册SDk回调
     */
    fun registerListener(eventSink: EventChannel.EventSink?) {
        Log.d(TAG, "registerListener")
        // The sink is stored, not read from the plugin later, so this must be called after Flutter
        // has started listening on the event channel.
        this.eventSink = eventSink
        // Connection and vehicle-info callbacks start only once this listener is set.
        QuaririaSecureKeyManager.getInstance().setConnectionListener(connectionStateCallback)
    }

    /**
     * DK SDK公共配置
     */
    fun setCommonConfig(any: Any?, result: MethodChannel.Result?) {
        // A null argument falls back to environment 4.
        val environment = (any ?: 4) as Int
        // Installs the SDK log forwarder before the logging settings below are switched on.
        QuaririaSecureKeyManager.getInstance().setCommonListener(logListener)
        QuaririaSdkConfig.getInstance().environment = environment
        //设置消息主线程回调
        QuaririaSdkConfig.getInstance().setDispatchedOnMainQueue(true)
        QuaririaSdkConfig.getInstance().setEnableLog(true)
        QuaririaSdkConfig.getInstance().setSupportDebug(true)
        QuaririaSdkConfig.getInstance().logLevel = QuaririaLogLevel.QuaririaLogLevelAll
        // Replies null once all settings are applied. The SDK reports no result here.
        result?.success(null)
    }
    //初始化App Id
    fun dkSafeInit(arguments: Any?, result: MethodChannel.Result?=null) {
        try {
            Log.d(TAG, "--------dkSafeInit:$arguments")
            val token = (arguments ?: "") as String
            // The same string is kept as appId and passed to the SDK as the init token. A null
            // argument becomes an empty string.
            appId = token
            QuaririaSecureKeyManager.getInstance().initSecureKey(token) {
                Log.d(TAG, "dkSafeInit initSecureKey :$it")
                // The reply is sent from the SDK's completion callback with whatever value the SDK
                // hands back.
                result?.success(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "dkSafeInit Exception e:$e")
            // Failures are reported as a null success, not as a channel error.
            result?.success(null)
        }
    }

    //检测初始化状态
    fun checkSafeInit(): Boolean {
        val status = QuaririaSecureKeyManager.getInstance().initializationStatus
        Log.d(TAG, "checkSafeInit status:$status")
        // Only status 0 counts as initialised. Every other value returns false.
        return status == 0
    }

    //下载钥匙
    fun downloadKey(arguments: Any?, result: MethodChannel.Result?) {
        val token = (arguments ?: "") as String
        Log.d(TAG, "downloadKey token:$token")
        // A null or empty token is rejected with an error before the SDK is called.
        if (token.isNotEmpty()) {
            Log.d(TAG, "downloadKey")
            QuaririaSecureKeyManager.getInstance().downloadSecureKey(token) { _, errorCode ->
                Log.d(TAG, "downloadKey errorCode:$errorCode")
                // The SDK's error code is returned as the success value, so Flutter must inspect
                // the number itself.
                result?.success(errorCode)
            }
        } else {
            result?.error("", "未检测到钥匙token", null)
        }
    }

    //连接车辆
    fun connectedVehicle(arguments: Any?, result: MethodChannel.Result) {
        val ecuId = (arguments ?: "") as String
        Log.d(TAG, "connectedVehicle ecuId:$ecuId")
        if (ecuId.isNotEmpty()) {
            // Starts the connection and replies at once. The actual outcome arrives later as a
            // connectStatus event.
            QuaririaSecureKeyManager.getInstance().connectVehicle(ecuId)
            result.success(null)
        } else {
            result.error("", "未检测到ecuId", null)
        }
    }

    //断开连接车辆
    fun disconnectVehicle(arguments: Any?) {
        Log.d(TAG, "disconnectVehicle arguments:$arguments")
        val ecuId = (arguments ?: "") as String
        // Not validated: a null argument is passed on as an empty ecuId, and no reply is sent from
        // here.
        QuaririaSecureKeyManager.getInstance().disconnectVehicle(ecuId)
    }

    //发送车辆指令,argument:{ecuId: ecuId, command: commandCode}
    fun sendVehicleCommand(arguments: Any?, result: MethodChannel.Result) {
        // A non-map argument becomes an empty map. For example, null yields ecuId "" and command
        // -1.
        val data = arguments as? MutableMap<Any?, Any?> ?: mutableMapOf()
        Log.d(TAG, "sendVehicleCommand map:$data")
        val ecuId = (data[EC_UID] ?: "") as String
        // The command code must arrive as an Int under "command". Absent, it defaults to -1.
        val commandIndex = (data[VEHICLE_COMMAND] ?: -1) as Int
        val quaririaVehicleCommand = QuaririaVehicleCommand.Builder()
                .initWithCode(commandIndex)
                .setEcuId(ecuId)
                .create()
        // The listener may fire more than once, but a MethodChannel.Result takes only one reply,
        // so this flag lets only the first response code through.
        var interceptMultipleCallback = false
        QuaririaSecureKeyManager.getInstance().sendVehicleCommand(quaririaVehicleCommand, object : QuaririaSendVehicleCommandListener() {
            override fun onSendVehicleCommand(quaririaVehicleCommandRespon: QuaririaVehicleCommandResponse?, responseCode: Int) {
                Log.d(TAG, "Send Command , errorCode:$responseCode   interceptMultipleCallback:$interceptMultipleCallback")
                /// 只回调第一次的结果
                if (!interceptMultipleCallback) {
                    interceptMultipleCallback = true
                    result.success(responseCode)
                }
            }
        })
    }

    //获取本地是否存在车相关key
    fun checkLocalKey(any: Any?, result: MethodChannel.Result?) {
        val ecuId = (any ?: "") as String
        Log.d(TAG, "checkLocalKey ecuId:$ecuId")
        if (ecuId.isNotEmpty()) {
            // 当返回对象为空时，表示本地未拥有该车辆Key
            val quaririaSecureKey = QuaririaSecureKeyManager.getInstance().queryLocalKey(ecuId)
            // The SDK returns null when no key is stored locally for this ecuId, so a non-null key
            // means true.
            val hasKey = quaririaSecureKey != null
            Log.d(TAG, "checkLocalKey quaririaSecureKey:$hasKey")
            result?.success(hasKey)
        } else {
            result?.error("", "未检测到车辆ecuId", null)
        }
    }

    //检测车机连接状态
    fun checkConnectStatus(arguments: Any?, result: MethodChannel.Result?) {
        val ecuId = (arguments ?: "") as String
        if (ecuId.isNotEmpty()) {
            // The raw connection status value is returned to Flutter unchanged.
            val connectionStatus = QuaririaSecureKeyManager.getInstance().getVehicleConnectionStatus(ecuId)
            Log.d(TAG, "checkConnectStatus connectionStatus:$connectionStatus")
            result?.success(connectionStatus)
        } else {
            result?.error("", "未检测到ecuId", null)
        }
    }

    //退出登录
    fun outKey() {
        Log.d(TAG, "outKey")
        // Logs out of the SDK. The caller replies to Flutter separately.
        QuaririaSecureKeyManager.getInstance().logout()
    }

    //获取设备标识
    val deviceId: String
        get() = QuaririaSecureKeyManager.getInstance().deviceId


}
