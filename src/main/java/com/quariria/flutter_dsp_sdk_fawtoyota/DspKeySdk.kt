package com.quariria.flutter_dsp_sdk_fawtoyota

import android.content.Context
import android.util.Log
import cn.com.galvebex.skc.entity.DSPSDKErrorCode
import cn.com.galvebex.skc.entity.DSPSDKSecureKey
import cn.com.galvebex.skc.entity.DSPSDKVehicleCommand
import cn.com.galvebex.skc.entity.LukInfo
import com.example.flutter_dk_key_plugin.DKeyPluginUtils
import com.google.gson.Gson
import com.quariria.key.QuaririaSecureKeyManager
import com.quariria.key.business.bean.QuaririaSecureKey
import com.quariria.key.business.bean.QuaririaVehicleCommand
import com.quariria.key.business.bean.QuaririaVehicleCommandResponse
import com.quariria.key.listener.QuaririaConnectVehicleListener
import com.quariria.key.listener.QuaririaSendVehicleCommandListener
import com.quariria.key.tools.DKString
import galvebex.sdk.core.internal.ConnectionLock
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * The DSP plugin's jobs over the key SDK facade QuaririaSecureKeyManager. Codes are the SDK's, which the
 * DSP codes of DSPSDKErrorCode repeat; a bad argument is answered with error(code, description).
 * The jobs the DK plugin does the same way (config, init, key check, connect, disconnect, logout, device id)
 * go to its DKeyPluginUtils. One shared instance: the last registerListener decides where events go.
 */
object DspKeySdk {

    private const val TAG = "$LOGGER_TAG DspKeySdk"

    /** The downloaded keys' keyId -> ecuId, and the last downloaded ecuId, kept for getEcuId. */
    private const val PREFS = "flutter_dsp_sdk_fawtoyota_keys"
    private const val LAST_ECU_ID = "lastEcuId"

    private var eventSink: EventChannel.EventSink? = null

    /** The application context handed over by initSafe and the token calls. */
    private var context: Context? = null

    private val connectionListener = object : QuaririaConnectVehicleListener() {
        override fun onConnectVehicleSuccess(ecuId: String?) {
            Log.d(TAG, "onConnectVehicleSuccess ecuId:$ecuId")
            sendConnectStatus(RESULT_OK, ecuId)
        }

        override fun onFailToConnectVehicle(ecuId: String?, errorCode: Int) {
            Log.d(TAG, "onFailToConnectVehicle ecuId:$ecuId errorCode:$errorCode")
            sendConnectStatus(errorCode, ecuId)
        }

        override fun onDisconnectVehicle(ecuId: String?, errorCode: Int) {
            Log.d(TAG, "onDisconnectVehicle ecuId:$ecuId errorCode:$errorCode")
            // A disconnect without a code is reported as a failed connection
            sendConnectStatus(errorCode.takeIf { it != 0 } ?: DSPSDKErrorCode.VEHICLE_CONNECT_FAIL, ecuId)
        }

        // {vehicleStatus: {ecuId, flags...}}
        override fun onReceiveVehicleInfo(ecuId: String?, vehicleInfo: HashMap<String, Any>?) {
            Log.d(TAG, "onReceiveVehicleInfo ecuId:$ecuId vehicleInfo:$vehicleInfo")
            val status = mutableMapOf<String, Any?>(EC_UID to ecuId)
            vehicleInfo?.forEach { (name, item) ->
                val value = ((item as? Map<*, *>)?.get("value") as? Number)?.toInt() ?: return@forEach
                when (name) {
                    // IG ON when either ignition signal is 1
                    IGP_IDT, IGR_IDT -> status[IG_ON] = value == 1 || status[IG_ON] == true
                    // Door locks are true (locked) at 0
                    LSWD, LSWP, LSWDR, LSWPR -> status[name] = value == 0
                    // The shift flag is true only at 2
                    DKEY_SHIFT -> status[name] = value == 2
                    ACC_IDT, PCTY, DCTY, BCTY, LGCY, DRCTY, PRCTY, PBDEQ, DKEY_ENGST_STA -> status[name] = value == 1
                }
            }
            eventSink?.success(mapOf(VEHICLE_STATUS to status))
        }
    }

    // {connectStatus: {resultCode, ecuId}}
    private fun sendConnectStatus(code: Int, ecuId: String?) {
        eventSink?.success(mapOf(CONNECT_STATUS to mapOf(RESULT_CODE to code, EC_UID to ecuId)))
    }

    private fun manager() = QuaririaSecureKeyManager.getInstance()

    /** The argument itself when it is a String, else the map entry under [key]; "" when missing. */
    private fun stringArg(arguments: Any?, key: String): String =
        (arguments as? String ?: (arguments as? Map<*, *>)?.get(key) as? String) ?: ""

    private fun error(result: MethodChannel.Result, code: Int) {
        result.error(code.toString(), DSPSDKErrorCode.getErrorCodeDes(code), null)
    }

    /** Arguments: the environment, or {Environment: env}; without one, environment 4. */
    fun setCommonConfig(arguments: Any?, result: MethodChannel.Result) {
        val environment = (arguments as? Number ?: (arguments as? Map<*, *>)?.get(ENVIRONMENT) as? Number
            ?: if (arguments == null || arguments is Map<*, *>) 4 else null)?.toInt()
        if (environment == null) {
            error(result, DSPSDKErrorCode.PARAMETER_WRONG)
            return
        }
        DKeyPluginUtils.setCommonConfig(environment, result)
    }

    fun getDeviceId(): Any? = DKeyPluginUtils.deviceId

    /** Arguments: the appId, or {appId}. Answers the SDK's init code. */
    fun initSafe(arguments: Any?, result: MethodChannel.Result, context: Context?) {
        context?.let { this.context = it.applicationContext }
        val appId = stringArg(arguments, APP_ID)
        if (appId.isEmpty()) {
            error(result, DSPSDKErrorCode.PARAMETER_WRONG)
            return
        }
        DKeyPluginUtils.dkSafeInit(appId, result)
    }

    fun checkSelfInit(): Any? = DKeyPluginUtils.checkSafeInit()

    /** Arguments: the key token, or {token}. Answers the SDK's download code; the keys' ecuIds are kept. */
    fun downloadKey(arguments: Any?, result: MethodChannel.Result) {
        val token = stringArg(arguments, TOKEN)
        if (token.isEmpty()) {
            error(result, DSPSDKErrorCode.PARAMETER_WRONG)
            return
        }
        manager().downloadSecureKey(token) { keys, code ->
            Log.d(TAG, "downloadKey code:$code keys:$keys")
            if (code == DSPSDKErrorCode.OK && !keys.isNullOrEmpty()) {
                context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.apply {
                    keys.forEach { key -> key.keyId?.let { putString(it, key.ecuId) } }
                    putString(LAST_ECU_ID, keys.last().ecuId)
                }?.apply()
            }
            result.success(code)
        }
    }

    /** Arguments: the ecuId, or {ecuId}. Answers whether the SDK holds a key for it. */
    fun checkLocalKey(arguments: Any?, result: MethodChannel.Result) {
        val ecuId = stringArg(arguments, EC_UID)
        if (ecuId.isEmpty()) {
            error(result, DSPSDKErrorCode.PARAMETER_WRONG)
            return
        }
        DKeyPluginUtils.checkLocalKey(ecuId, result)
    }

    /** Arguments: a downloaded key's keyId; without one, the last downloaded key. Answers its ecuId. */
    fun getEcuId(arguments: Any?, result: MethodChannel.Result, context: Context?) {
        context?.let { this.context = it.applicationContext }
        val keyId = arguments as? String ?: ""
        val prefs = this.context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val ecuId = prefs?.getString(keyId.ifEmpty { LAST_ECU_ID }, null)
        if (ecuId.isNullOrEmpty()) {
            error(result, DSPSDKErrorCode.KEY_UN_DOWNLOAD)
        } else {
            result.success(ecuId)
        }
    }

    /** The downloaded key of [arguments] (ecuId, or {ecuId}) as the SDK holds it, or null once answered. */
    private fun localKey(arguments: Any?, result: MethodChannel.Result, context: Context?): DSPSDKSecureKey? {
        context?.let { this.context = it.applicationContext }
        val ecuId = stringArg(arguments, EC_UID)
        if (ecuId.isEmpty()) {
            error(result, DSPSDKErrorCode.PARAMETER_WRONG)
            return null
        }
        if (manager().initializationStatus != DSPSDKErrorCode.OK) {
            error(result, DSPSDKErrorCode.NOT_INIT)
            return null
        }
        val key: QuaririaSecureKey = manager().queryLocalKey(ecuId) ?: run {
            error(result, DSPSDKErrorCode.KEY_UN_DOWNLOAD)
            return null
        }
        return DSPSDKSecureKey().apply {
            this.ecuId = key.ecuId
            keyId = key.keyId
            counter = key.counter
            kpre = key.kpre
            style = key.style
            ext = key.ext
            startDate = key.startDate
            expirationDate = key.expirationDate
            createDate = key.createDate
        }
    }

    /** Answers the key's limited-use part (LukInfo as JSON): offline counter, validity, keyId as name. */
    fun getLimitToken(arguments: Any?, result: MethodChannel.Result, context: Context?) {
        val key = localKey(arguments, result, context) ?: return
        val luk = LukInfo().apply {
            name = key.keyId
            counter = key.counter.toString()
            startDate = key.startDate
            expirationDate = key.expirationDate
        }
        result.success(Gson().toJson(luk))
    }

    /** Answers the key's rolling value kpre as 12 hex digits. */
    fun getRotationToken(arguments: Any?, result: MethodChannel.Result, context: Context?) {
        val key = localKey(arguments, result, context) ?: return
        result.success(DKString.longToHexString(key.kpre, 12).uppercase())
    }

    fun registerListener(result: MethodChannel.Result, eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
        manager().setConnectionListener(connectionListener)
        result.success(null)
    }

    fun unRegisterListener(result: MethodChannel.Result) {
        eventSink = null
        manager().setConnectionListener(null)
        result.success(null)
    }

    /** Arguments: the ecuId, or {ecuId}. The outcome arrives as a connectStatus event. */
    fun connectedVehicle(arguments: Any?, result: MethodChannel.Result) {
        val ecuId = stringArg(arguments, EC_UID)
        if (ecuId.isEmpty()) {
            error(result, DSPSDKErrorCode.PARAMETER_WRONG)
            return
        }
        synchronized(ConnectionLock.getLock()) {
            DKeyPluginUtils.connectedVehicle(ecuId, result)
        }
    }

    fun disconnectVehicle(arguments: Any?, result: MethodChannel.Result) {
        val ecuId = stringArg(arguments, EC_UID)
        if (ecuId.isEmpty()) {
            error(result, DSPSDKErrorCode.PARAMETER_WRONG)
            return
        }
        DKeyPluginUtils.disconnectVehicle(ecuId)
        result.success(null)
    }

    fun outKey(result: MethodChannel.Result) {
        DKeyPluginUtils.outKey()
        result.success(null)
    }

    /** Arguments: {ecuId, command: code}. Answers the SDK's first response code. */
    fun sendVehicleCommand(arguments: Any?, result: MethodChannel.Result) {
        val data = arguments as? Map<*, *>
        val ecuId = data?.get(EC_UID) as? String ?: ""
        val code = (data?.get(VEHICLE_COMMAND) as? Number)?.toInt() ?: -1
        if (ecuId.isEmpty() || code <= 0) {
            error(result, DSPSDKErrorCode.PARAMETER_WRONG)
            return
        }
        val dspCommand = DSPSDKVehicleCommand.Builder().initWithCode(code).setEcuId(ecuId).create()
        val command = QuaririaVehicleCommand.Builder()
            .initWithCode(dspCommand.command)
            .setEcuId(dspCommand.ecuId)
            .setTimeout(dspCommand.timeout)
            .create()
        var answered = false
        manager().sendVehicleCommand(command, object : QuaririaSendVehicleCommandListener() {
            override fun onSendVehicleCommand(response: QuaririaVehicleCommandResponse?, responseCode: Int) {
                Log.d(TAG, "sendVehicleCommand code:$responseCode answered:$answered")
                if (!answered) {
                    answered = true
                    result.success(responseCode)
                }
            }
        })
    }
}
